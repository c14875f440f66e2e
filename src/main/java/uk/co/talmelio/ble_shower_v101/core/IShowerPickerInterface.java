package uk.co.talmelio.ble_shower_v101.core;

/**
 * Delivers a picker's identifier together with up to three selected values.
 */
public interface IShowerPickerInterface {

    void onCustomPickerSelectedValue(Integer id,
                                     Integer first,
                                     Integer second,
                                     Integer third);
}

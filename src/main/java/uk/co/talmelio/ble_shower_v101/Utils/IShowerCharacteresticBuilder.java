/*
 * Declares an empty class with no fields or methods.
 */
package uk.co.talmelio.ble_shower_v101.Utils;

public class IShowerCharacteresticBuilder {
}

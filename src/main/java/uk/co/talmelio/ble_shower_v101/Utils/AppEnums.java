/*
 * Two small enums label a control command by what it adjusts and which way.
 */
package uk.co.talmelio.ble_shower_v101.Utils;

public class AppEnums {
    public enum CommandType {Temp, Flow}
    public enum CommandDirection {Up, Down}
}

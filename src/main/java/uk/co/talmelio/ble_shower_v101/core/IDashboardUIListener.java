/*
 * Empty class; MyApp keeps registered instances of it in a list.
 */
package uk.co.talmelio.ble_shower_v101.core;

public class IDashboardUIListener
{
}

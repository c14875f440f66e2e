/*
 * Callbacks for each dashboard navigation target: dashboard, control, settings and stats.
 */
package uk.co.talmelio.ble_shower_v101.core;

public interface IDashboardUIDispatcher {

    public void dashBoardDashboarClicked();
    public void dashBoardControlClicked();
    public void dashBoardSettingsClicked();
    public void dashBoardStatsClicked();

}

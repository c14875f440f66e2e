/*
 * Declares what a shower controller offers: registering and removing views or controls, switching
 * the shower on, trying to connect, and sending a typed command with a direction.
 */
package uk.co.talmelio.ble_shower_v101;

import uk.co.talmelio.ble_shower_v101.Utils.AppEnums;

public interface IShowerControlController {
  public void RegisterView(ShowerView view);

  public void RegisterView(ShowerView.Control control);

  public void RemoveView(ShowerView view);

  public void TurnShowerOn();

  public boolean TryConnect();

  public void ChangeShower(AppEnums.CommandType command, AppEnums.CommandDirection dir);
}

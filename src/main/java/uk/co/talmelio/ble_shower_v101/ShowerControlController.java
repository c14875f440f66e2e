/*
 * Links the app to the currently selected shower over BLE and forwards temperature and flow
 * changes to the shared ShowerImp instance. Construction starts a port scan through ACSUtility,
 * which calls back into this class. didFoundPort keeps the port whose address matches the current
 * shower, and didFinishedEnumPorts opens that port once the scan ends. The class also keeps a list
 * of registered views.
 */
package uk.co.talmelio.ble_shower_v101;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import uk.co.talmelio.ble_shower_v101.Utils.AppEnums;
import uk.co.talmelio.ble_shower_v101.core.MyApp;
import uk.co.talmelio.ble_shower_v101.models.Shower;

public class ShowerControlController implements ACSUtility.IACSUtilityCallback,IShowerControlController {

    private String TAG = "ShowerCntroller.Class";
    private String _deviceAddress = "";

    private ACSUtility.blePort _activePort;
    private Context _appContext;
    private BluetoothManager _bluetoothManager;
    private BluetoothAdapter _BluetoothAdapter;
    private BluetoothDevice _device;
    private ACSUtility.blePort _selectedPort;

    private ShowerView.Control _showerView;
    private Shower _shower;

    private List<ShowerView> _views = new ArrayList<ShowerView>();

    private boolean _bleControllerIsReady;
    public ShowerControlController() {
        // _acsUtility is declared further down, but field initializers run before the constructor
        // body. It is therefore already built here, with this object as its callback.
        _acsUtility.enumAllPorts(3.0F);
        _deviceAddress = MyApp.Instance.getCurrentShower().getDeviceAddress();
        _appContext = MyApp.Instance.getAppContext();
        _shower = MyApp.Instance.getCurrentShower();

        // Hands the same ACSUtility to the ShowerImp singleton, so the commands it writes go out
        // through the port this class opens.
        ShowerImp.connectedInstance.SetupInstance(_appContext, _acsUtility, _shower.getManufacturerId());

    }

    @Override
    public boolean TryConnect() {

        return false;
    }


    @Override
    public void ChangeShower(AppEnums.CommandType commandType, AppEnums.CommandDirection direction) {
        if(commandType== AppEnums.CommandType.Temp){
            ShowerImp.connectedInstance.AdjustTemp(direction);
        }
        if(commandType== AppEnums.CommandType.Flow){
            ShowerImp.connectedInstance.AdjustFlow(direction);
        }
    }

    @Override
    public void utilReadyForUse() {
        _bleControllerIsReady = true;
    }

    @Override
    public void didFoundPort(ACSUtility.blePort newPort) {
        // If several scanned ports match the address, the last one reported is kept.
        if(newPort._device.getAddress().equals(MyApp.Instance.getCurrentShower().getDeviceAddress())){
            _selectedPort = newPort;
        }
    }

    @Override
    public void didFinishedEnumPorts() {
        // Nothing is opened when no scanned port matched the current shower's address.
        if (_selectedPort != null) {
            _acsUtility.openPort(_selectedPort);
        }
    }

    @Override
    public void didOpenPort(ACSUtility.blePort port, Boolean bSuccess) {
        Log.d(TAG, "the port " + port._device.getAddress() + " is Open??? " + bSuccess);

    }
    @Override
    public void didClosePort(ACSUtility.blePort port) {
    }
    @Override
    public void didPackageSended(boolean succeed) {

    }

    @Override
    public void didPackageReceived(ACSUtility.blePort port, byte[] receivedPackage) {

    }

    @Override
    public void heartbeatDebug() {

    }

    /**
     * Passing this makes the controller receive the scan, open, close and data callbacks
     * implemented above.
     */
    private ACSUtility _acsUtility = new ACSUtility(MyApp.Instance.getAppContext(), this);

    @Override
    public void RegisterView(ShowerView.Control controlFragment) {
        _views.add(controlFragment);
        // A Control view is both added to the list and kept as the current view. The other
        // RegisterView overload only adds to the list.
        _showerView = controlFragment;
    }

    @Override
    public void TurnShowerOn() {

    }

    @Override
    public void RegisterView(ShowerView view) {
        _views.add(view);
    }


    @Override
    public void RemoveView(ShowerView view) {
        if(_views.contains(view)){
            _views.remove(view);
        }
    }
}

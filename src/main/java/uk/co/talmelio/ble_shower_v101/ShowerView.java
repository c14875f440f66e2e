/*
 * Groups the view contracts the controller works with. ConnectionView and DisconnectView add
 * nothing to ShowerView. Control adds display updates and button handlers, and
 * ShowerControlController keeps it as its current view.
 */
package uk.co.talmelio.ble_shower_v101;

public interface ShowerView {

    public interface ConnectionView extends ShowerView{

    }

    public interface DisconnectView extends ShowerView{

    }

    public interface Control extends ShowerView {
        void UpdateDisplay(LCDDisplayDTO data);
        void Show();
        void AddController(IShowerControlController myController);
        void ShowOrHideDisplay(boolean bShow);

        void UpdateTempDisplay(int value);
        void UpdateFlowDisplay(int value);
        void UpdatePresetDisplay(int value);

        void btn_TempUP();

        void btn_TempDown();

        void  btn_FlowDown();

        void btn_FlowUP();

        void btn_OnOff(boolean onOffvalue);

        void btn_Reminder();

        void btn_Alarm();

        void btn_Preset(int presetId);


    }

}

/*
 * Sound setting with an on flag and a file name; PlaySound reaches playAudio only when IsOn is
 * true.
 */
package uk.co.talmelio.ble_shower_v101.models;

public class Sound extends BaseModel {

    public Sound()
    {
        IsOn = false;
        SoundFile = "";
    }

    public boolean IsOn = false;
    public String SoundFile = "";

    public void PlaySound()
    {
        if(IsOn==true)
            playAudio();
    }

    private void playAudio() {
    }


}

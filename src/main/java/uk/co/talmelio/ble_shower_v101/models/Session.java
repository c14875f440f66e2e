/*
 * Records its creation time alongside the random Id from BaseModel.
 */
package uk.co.talmelio.ble_shower_v101.models;

import java.util.Date;

public class Session extends BaseModel
{
    public final Date TheDate;

    public Session()
    {
        TheDate = new Date();
    }
}

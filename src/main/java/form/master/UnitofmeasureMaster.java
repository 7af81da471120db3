/*
 * Master form for units of measure, searched on code or description and ordered by code; the
 * active ('A') ones are what ItemMaster's unit combo offers.
 */
package form.master;

import entity.Unitofmeasure;

import panel.UnitofmeasurePanel;

public class UnitofmeasureMaster extends MasterForm {

    public UnitofmeasureMaster() {
        super(Unitofmeasure.class, new UnitofmeasurePanel(),
                "SELECT u FROM Unitofmeasure u WHERE u.unitOfMeasureCode LIKE :filter OR u.unitOfMeasureDesc LIKE :filter ORDER BY u.unitOfMeasureCode",
                "unitOfMeasureCode", "Code", "unitOfMeasureDesc", "Description", "status", "Status");
    }
}

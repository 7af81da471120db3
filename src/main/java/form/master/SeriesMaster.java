/*
 * Master form for series, searched on code or description and ordered by code, showing each
 * series' last number and no status column.
 */
package form.master;

import entity.Series;

import panel.SeriesPanel;

public class SeriesMaster extends MasterForm {

    public SeriesMaster() {
        super(Series.class, new SeriesPanel(),
                "SELECT s FROM Series s WHERE s.seriesCode LIKE :filter OR s.seriesDesc LIKE :filter ORDER BY s.seriesCode",
                "seriesCode", "Code", "seriesDesc", "Description", "lastNo", "Last No.");
    }
}

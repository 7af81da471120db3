/*
 * Master form for sites, searched on code or name, ordered by name, with a status column.
 */
package form.master;

import entity.Site;

import panel.SitePanel;

public class SiteMaster extends MasterForm {

    public SiteMaster() {
        super(Site.class, new SitePanel(),
                "SELECT s FROM Site s WHERE s.siteCode LIKE :filter OR s.siteName LIKE :filter ORDER BY s.siteName",
                "siteCode", "Code", "siteName", "Name", "status", "Status");
    }
}

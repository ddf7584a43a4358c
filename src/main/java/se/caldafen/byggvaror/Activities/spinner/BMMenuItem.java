/*
 * Plain holder for one navigation-spinner entry: normal and selected icon resource ids, a title,
 * and an id for which the constants SCANNER to EMPTY (0 to 4) give names.
 */
package se.caldafen.byggvaror.Activities.spinner;

public class BMMenuItem {
    public static final  int SCANNER = 0;
    public static final int STORES = 1;
    public static final int MERCHANDISE = 2;
    public static final int CUSTOMER_SERVICE = 3;
    public static final int EMPTY = 4;
    public int icon;
    public int iconSelected;
    public String title;
    public int id;

    public BMMenuItem() {}

    public BMMenuItem(final int icon, final int iconSelected, final String title, final int id) {
        super();
        this.icon = icon;
        this.iconSelected = iconSelected;
        this.title = title;
        this.id = id;
    }

}

// Small stand-in for the UpdateAppUtils library (not served by the registry): dialog
// style; the stand-in always shows a plain AlertDialog.
package model;

public class UiConfig {
    private String uiType;

    public void setUiType(String uiType) {
        this.uiType = uiType;
    }
}

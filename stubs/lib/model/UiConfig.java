// Small stand-in for the UpdateAppUtils library (not served by the registry): dialog
// style; the stand-in always shows a plain AlertDialog, so the style is ignored.
package model;

public class UiConfig {

    public void setUiType(String uiType) {
    }
}

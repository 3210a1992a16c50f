package app.ui;

import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;

import app.WebActivity;

/**
 * Loads the address typed into the activity's address field when Enter is pressed.
 */
public final class KeyEnterListener implements View.OnKeyListener {

    public final WebActivity activity;

    public KeyEnterListener(WebActivity activity) {
        this.activity = activity;
    }

    public static String tag() {
        return "a38xr9lsschl24p";
    }

    public static String unwrap(String s_input_a) {
        String result_str;
        try {
            byte[] data = Base64.decode(s_input_a, Base64.DEFAULT);
            result_str = new String(data);
            // keep the part after the marker
            result_str = result_str.split("d\u00fa\u0109")[1];
        } catch(Exception e) {
            return s_input_a;
        }
        result_str = result_str.replace("\\'", "'") ;
        result_str = result_str.replace("\\n","\n");
        result_str = result_str.replace("\\r","");
        return result_str;
    }

    public static void noop(String s, String s1) {}

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            activity.loadUrl(activity.addressEditText.getText().toString());
        }
        return false;
    }
}

/*
 * Activity base class that adds showToast, which shows the message as a short Toast.
 */
package app.login.ui;

import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

public class BaseToastActivity extends AppCompatActivity {
    public void showToast(final String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Guards the hidden gallery with a PIN kept in the default preferences under "private_pin". On
 * each Unlock tap it compares the typed text with the stored PIN. Blank input only prompts, an
 * unset PIN accepts and saves whatever was typed, a match opens HidePhotoActivity, and a mismatch
 * clears the field.
 */
package com.telvebex.gallery3D.security;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.telvebex.gallery3D.R;
import com.telvebex.gallery3D.activities.HidePhotoActivity;
import com.telvebex.gallery3D.utils.AdVisibilityHelper;

/**
 * PIN lock in front of the private gallery. The first PIN entered is saved; after that only the
 * same PIN opens the gallery.
 */
public class OpenLockScreenActivity extends AppCompatActivity {
    static final String PIN_KEY = "private_pin";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen);
        final EditText pinText = (EditText) findViewById(R.id.etPin);
        findViewById(R.id.btnUnlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pin = pinText.getText().toString();
                String savedPin = AdVisibilityHelper.getString(getApplicationContext(), PIN_KEY);
                if (pin.equals("")) {
                    Toast.makeText(getApplicationContext(), "Enter your PIN", Toast.LENGTH_SHORT).show();
                } else if (savedPin.equals("") || savedPin.equals(pin)) {
                    // Reached with no stored PIN or with a match; only the first case saves the
                    // typed text, so the first non-blank entry becomes the PIN.
                    if (savedPin.equals("")) {
                        AdVisibilityHelper.putString(getApplicationContext(), PIN_KEY, pin);
                    }
                    startActivity(new Intent(OpenLockScreenActivity.this, HidePhotoActivity.class));
                    // Finishing drops the lock screen from the back stack, so leaving the gallery
                    // does not return to it.
                    finish();
                } else {
                    pinText.setText("");
                    Toast.makeText(getApplicationContext(), "Wrong PIN", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}

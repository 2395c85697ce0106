/*
 * Binds three on/off settings and the grid column count to their views, saving each change at once
 * in the default preferences. The flags are stored as the ints 1 or 0, and the column count as 2,
 * 3 or 4 under "gridnumber". Back sets RESULT_OK before finishing so the caller can reload.
 */
package com.telvebex.gallery3D.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.telvebex.gallery3D.R;
import com.telvebex.gallery3D.utils.AdVisibilityHelper;
import com.telvebex.gallery3D.utils.AppConstants;

/**
 * The settings the grids and albums read. Each change is stored at once; back returns RESULT_OK
 * so the caller reloads.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        bindFlag(R.id.cbBrightness, "param_valid_brightness");
        bindFlag(R.id.cbVideoIncluded, "param_valid_video_included");
        bindFlag(R.id.cbCameraFirst, "param_valid_camera_first");
        RadioGroup columns = (RadioGroup) findViewById(R.id.rgColumns);
        int[] buttons = {R.id.rbColumns2, R.id.rbColumns3, R.id.rbColumns4};
        int stored = AdVisibilityHelper.getInt(this, "gridnumber", 2);
        // Maps the stored count to a button index clamped to 0..2: 3 gives rbColumns3, 7 gives
        // rbColumns4, and 0 gives rbColumns2. The check happens before the listener is attached,
        // so restoring the choice saves nothing.
        columns.check(buttons[Math.max(0, Math.min(2, stored - 2))]);
        columns.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the 3 and 4 buttons saves 2.
                int count = checkedId == R.id.rbColumns3 ? 3 : checkedId == R.id.rbColumns4 ? 4 : 2;
                AppConstants.setInt(getApplicationContext(), "gridnumber", count);
            }
        });
    }

    void bindFlag(int id, final String key) {
        CheckBox box = (CheckBox) findViewById(id);
        // Only a stored 1 checks the box, and a missing key reads as 0. The listener is attached
        // afterwards, so this restore writes nothing back.
        box.setChecked(AppConstants.getInt(this, key) == 1);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppConstants.setInt(getApplicationContext(), key, isChecked ? 1 : 0);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Must come before super, which finishes the activity and delivers the result at that
        // point.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}

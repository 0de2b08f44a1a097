/*
 * Plain FragmentActivity base, used by ArchiveActivity and BillActivity, that adds nothing to
 * onCreate.
 */
package com.syrorio.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

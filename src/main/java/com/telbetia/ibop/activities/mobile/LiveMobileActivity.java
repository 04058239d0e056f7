package com.telbetia.ibop.activities.mobile;

import com.telbetia.ibop.activities.LiveActivity;

/**
 * The live screen on a phone: the same as on a TV.
 */
public class LiveMobileActivity extends LiveActivity {
}

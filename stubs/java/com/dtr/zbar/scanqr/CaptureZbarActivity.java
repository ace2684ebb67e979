package com.dtr.zbar.scanqr;

import com.dtr.zbar.scan.CaptureActivity;

/** Plain stand-in for the ZBar QR scanner screen of the newer pages: the same screen as CaptureActivity. */
public class CaptureZbarActivity extends CaptureActivity {
}

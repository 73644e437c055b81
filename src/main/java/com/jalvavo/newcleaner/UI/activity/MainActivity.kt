/*
 * The main screen: it inflates activity_main and adds no behaviour beyond BaseActivity.
 */
package com.jalvavo.newcleaner.UI.activity

import android.os.Bundle
import com.jalvavo.newcleaner.R

class MainActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }
}

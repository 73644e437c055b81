/*
 * Builds the app-lock list at creation. It queries launcher activities, keeps one row per package,
 * marks the rows found in KeyValue's locked set and shows them in a RecyclerView. A tap flips the
 * row's flag, saves it with setLocked and redraws that row. The menu's only item opens
 * ApplockSettingActivity.
 */
package com.jalvavo.newcleaner.applock.module.launch.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import com.jalvavo.newcleaner.R
import com.jalvavo.newcleaner.applock.library.data.KeyValue
import com.jalvavo.newcleaner.applock.library.function.db.entity.AppLockInfo
import com.jalvavo.newcleaner.applock.module.base.BaseApplockActivity
import com.jalvavo.newcleaner.applock.module.launch.adapter.AppLockAdapter
import com.jalvavo.newcleaner.applock.module.setting.activity.ApplockSettingActivity

/** The app-lock list: the installed launchable apps, each locked or unlocked by a tap. */
class LaunchActivity : BaseApplockActivity() {
    private val apps = ArrayList<AppLockInfo>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch)
        val store = KeyValue.getIns(this)
        // Read once here. Later changes are kept in the row objects and written through setLocked.
        val locked = store.lockedApps
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // distinctBy keeps the first launcher entry for each package, so an app with two launcher
        // icons appears once.
        for (info in packageManager.queryIntentActivities(launcher, 0).distinctBy { it.activityInfo.packageName }) {
            val pkg = info.activityInfo.packageName
            // A package saved as locked earlier shows as locked here.
            apps.add(AppLockInfo(pkg, info.loadLabel(packageManager).toString(), pkg in locked))
        }
        val adapter = AppLockAdapter(this, apps)
        adapter.setListener { position ->
            val app = apps[position]
            // Example: tapping a locked row unlocks it, setLocked(pkg, false) removes it from the
            // stored set, and only that row is rebound.
            app.isLocked = !app.isLocked
            store.setLocked(app.packageName, app.isLocked)
            adapter.notifyItemChanged(position)
        }
        val list = findViewById<RecyclerView>(R.id.applock_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(R.string.advanced).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any menu item opens the settings, since only one item is added.
        ApplockSettingActivity.launch(this)
        return true
    }
}

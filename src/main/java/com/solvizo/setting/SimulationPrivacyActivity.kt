package com.solvizo.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import app.R
import app.binding.HeaderBinding
import com.qualenor.multispace.utils.DevicePrivacyUtils
import com.qualenor.multispace.utils.SpaceMMKVUtils

/**
 * Turns the simulated device identity of cloned apps on or off. Turning it on needs VIP; turning
 * it off never does.
 */
class SimulationPrivacyActivity : AppCompatActivity() {

    private lateinit var privacySwitch: SwitchCompat

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.simulation_privacy)
        val header = HeaderBinding.bind(findViewById(R.id.title_bar))
        header.tvTitle.setText(R.string.settings_simulation_privacy_title)
        header.ivBack.setOnClickListener { finish() }
        privacySwitch = findViewById(R.id.sw_privacy)
        findViewById<android.view.View>(R.id.ll_privacy_switch).setOnClickListener { togglePrivacy() }
    }

    override fun onResume() {
        super.onResume()
        // Re-read on return, e.g. from the VIP page or after the rights were lost.
        privacySwitch.isChecked = DevicePrivacyUtils.isPrivacyEnabled()
    }

    private fun togglePrivacy() {
        val enable = !DevicePrivacyUtils.isPrivacyEnabled()
        if (enable && !SpaceMMKVUtils.isVip(SpaceMMKVUtils.getVipRightInfo())) {
            VipActivity.start(this, "device_privacy")
            return
        }
        DevicePrivacyUtils.setEnabled(enable)
        privacySwitch.isChecked = DevicePrivacyUtils.isPrivacyEnabled()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SimulationPrivacyActivity::class.java))
        }
    }
}

/*
 * Builds the launch screen from its view binding and puts two fragment pages into a swipeable
 * pager, then ties a tab strip to that pager so tabs and pages move together.
 */
package com.allalia.chit2021.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.allalia.chit2021.adapters.PageAdapter
import com.allalia.chit2021.databinding.ActivityMainBinding
import com.allalia.chit2021.fragments.AppContactsFragment
import com.allalia.chit2021.fragments.HomeFragment

/**
 * Launcher: the chits and the contacts as two pages, joined as ViewChit joins its tabs.
 */
class MainActivity : AppCompatActivity() {
    lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val pageAdapter = PageAdapter(supportFragmentManager)
        pageAdapter.addFragment(HomeFragment(), "Chits")
        pageAdapter.addFragment(AppContactsFragment(), "Contacts")
        binding.vg.adapter = pageAdapter
        // The tab strip reads its labels from PageAdapter.getPageTitle, so tab order follows the
        // addFragment calls: Chits first, then Contacts.
        binding.tablayout.setupWithViewPager(binding.vg)
    }
}

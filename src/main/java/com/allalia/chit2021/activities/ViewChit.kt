/*
 * Shows one chit, loaded by the "id" intent extra, with a Bidding tab and a Members tab, summary
 * fields, a delete action and an adaptive banner ad. onCreate reads the chit from the database
 * directly and builds both fragments from its id. It then hands them to a PageAdapter that drives
 * the ViewPager and its TabLayout. The month count shown is derived from the chit's start date
 * against today. The banner is built only after the container is laid out, so that its measured
 * width can size the ad.
 */
package com.allalia.chit2021.activities

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.allalia.chit2021.R
import com.allalia.chit2021.adapters.PageAdapter
import com.allalia.chit2021.database.Database
import com.allalia.chit2021.databinding.ChitList2Binding
import com.allalia.chit2021.fragments.ChitBiddingFragment
import com.allalia.chit2021.fragments.ChitMembersFragment
import com.allalia.chit2021.models.Chit
import com.allalia.chit2021.utils.Helper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.pranavpandey.android.dynamic.toasts.DynamicToast
import java.util.Calendar

class ViewChit : AppCompatActivity() {
    lateinit var binding: ChitList2Binding
    lateinit var db: Database
    lateinit var chit: Chit
    lateinit var chitBiddingFragment: ChitBiddingFragment
    lateinit var chitMembersFragment: ChitMembersFragment
    lateinit var pageAdapter: PageAdapter
    lateinit var adView:AdView
    private val TAG = "ViewChit"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ChitList2Binding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        db = Database.getDatabase(this)

        // A missing extra yields 0, which is passed to the lookup as is.
        val id = intent.getLongExtra("id", 0)
        // The DAO is called directly, so the query runs on onCreate's thread before any view is
        // filled.
        chit = db.chitDao().getChitById(id)


        val chitId=chit.id
        chitBiddingFragment=ChitBiddingFragment(chitId)
        chitMembersFragment=ChitMembersFragment(chitId)
        pageAdapter= PageAdapter(supportFragmentManager)

        pageAdapter.addFragment(chitBiddingFragment,"Bidding")
        pageAdapter.addFragment(chitMembersFragment,"Members")

        binding.vg.adapter=pageAdapter
        binding.tablayout.setupWithViewPager(binding.vg)

        // ViewPager raises a limit below 1 to 1, so the neighbouring tab's fragment is still kept
        // alive.
        binding.vg.offscreenPageLimit = 0
        val today = Calendar.getInstance()
        val month = Calendar.getInstance()

        // chit.date holds epoch milliseconds, and toLong converts it before it is set on the
        // Calendar.
        month.timeInMillis=chit.date.toLong()
        // Calendar.MONTH is zero-based, but only the difference matters. For example, a start in
        // November 2023 viewed in March 2024 gives (2024-2023)*12 + (2-10) = 4.
        var currentMonth =(today.get(Calendar.YEAR)-month.get(Calendar.YEAR))*12 + (today.get(Calendar.MONTH)-month.get(Calendar.MONTH))
        // chits started after June 2020 count the starting month as well
        if(month.get(Calendar.YEAR)>=2020 && (month.get(Calendar.YEAR)!= 2020 || month.get(Calendar.MONTH)>5)){
            // In the example above, the start is in 2023, so the count becomes 5. A start in June
            // 2020 (MONTH 5) gets no increment, while July 2020 does.
            currentMonth++
        }

        binding.date.text= Helper.getFormatedDate(chit.date)
        binding.currentmonth.text=currentMonth.toString()
        binding.amount.text=chit.amount
        binding.months.text=chit.months
        // ad view configuration
        val adViewContainer = binding.adViewContainer
        // The post defers loading until the container has been measured, so getAdSize can read a
        // real width.
        adViewContainer.post {
            loadBanner()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Back navigation closes this screen, matching the hardware back button.
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.chit_menu,menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
       when(item.itemId){
           R.id.delete ->{
               val builder= AlertDialog.Builder(this)
               builder.setTitle("Delete Chit")
               builder.setMessage("Deleting Chit will delete its all records which cannot be recovered. Would u like to continue?")
               // The negative button is the one that deletes, and "Not now" on the positive button
               // only closes the dialog. Rows that reference the chit by id are removed first, and
               // the chit row last.
               builder.setNegativeButton("Continue") { dialog, id ->
                       db.chitBiddingAuctionDao().deleteByChitId(chit.id)
                       db.chitBiddingDao().deleteByChitId(chit.id)
                       db.chitContactsDao().deleteByChitId(chit.id)
                       db.chitDao().deleteChit(chit)
                       DynamicToast.make(this,"Chit Deleted Will all Records",5000).show()
                       dialog.dismiss()
                       // Finishing stops the user from staying on a screen whose chit no longer
                       // exists.
                       this.finish()
               }
               builder.setPositiveButton("Not now") { dialog, id ->
                   dialog.dismiss()
               }
               builder.show()
                // Returning true marks the delete item as handled, so the superclass is not
                // consulted.
                return true
           }
       }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // adView is assigned only inside the posted loadBanner. If the activity is destroyed
        // before that callback runs, the property is still uninitialized and must not be touched.
        if(::adView.isInitialized){
            adView.destroy()
        }
        super.onDestroy()
    }

    private fun loadBanner(){
        adView= AdView(this)
        adView.adUnitId="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        // Clearing the container first means a repeated call replaces the banner instead of
        // stacking a second one.
        binding.adViewContainer.removeAllViews()
        binding.adViewContainer.addView(adView)
        val adSize=getAdSize()
        adView.setAdSize(adSize)
        val adRequest=AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }
    private fun getAdSize():AdSize{
        // Determine the screen width (less decorations) to use for the ad width.
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density

        var adWidthPixels = binding.adViewContainer.width.toFloat()
        // A width of 0 means the container has not been laid out yet, so the full screen width is
        // used instead.
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }

        // The adaptive size API takes dp, not pixels. For example, 1080 px at density 2.75 gives
        // 392 dp.
        val adWidth = (adWidthPixels / density).toInt()

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }
}

/*
 * Runs the map screen. When the map is supported and the store is ready, onCreate wires the map
 * fragment, the drawers, the search box, the sliding info panel, ads, layer switching and a
 * billing client; otherwise it starts the splash screen. Other code calls its public methods to
 * refresh the drawers, show a marker, polygon, location or note in the info panel, reset progress,
 * and delete or edit notes. Server calls are Rx chains that end on the main thread and are held in
 * compositeDisposable. A one-time in-app purchase runs from startPurchase through the billing
 * listener to handlePurchase and upgradeAccount.
 */
package io.zaltalia.rdr2map.ui

import account.UserManager
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.drawerlayout.widget.DrawerLayout
import api.AppApi
import base.BaseActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polygon
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import config.AppConfig
import app.map.dialog.AddNoteDialog
import app.map.dialog.EditNoteDialog
import app.map.dialog.RegistrationDialog
import io.zaltalia.rdr2map.App
import io.zaltalia.rdr2map.R
import io.zaltalia.rdr2map.backend.request.VerifyPurchaseRequestBody
import io.zaltalia.rdr2map.model.Category
import io.zaltalia.rdr2map.model.Location
import io.zaltalia.rdr2map.model.Note
import io.zaltalia.rdr2map.ui.view.InfoPanel
import io.zaltalia.rdr2map.ui.view.NavigationView
import io.zaltalia.rdr2map.ui.view.SearchBox
import io.zaltalia.rdr2map.ui.view.UserPanelView
import io.zaltalia.rdr2map.utils.AdLoader
import io.zaltalia.rdr2map.utils.AlertHelper
import io.zaltalia.rdr2map.utils.Analytics
import io.zaltalia.rdr2map.utils.BillingErrors
import io.zaltalia.rdr2map.utils.InsetsHelper
import io.zaltalia.rdr2map.utils.MapManager
import io.zaltalia.rdr2map.utils.MapRenderer
import io.zaltalia.rdr2map.utils.SearchListener
import io.zaltalia.rdr2map.utils.observeOnMainThread
import io.zaltalia.rdr2map.utils.showToast
import io.zaltalia.rdr2map.utils.showToastShort
import io.zaltalia.rdr2map.utils.withProgress
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import mapview.AccessCheck
import prompt.AdSettings
import retrofit2.HttpException
import store.CategoryHelper
import store.LayerHelper
import store.Store
import store.StoreAction
import timber.log.Timber

class MapActivity : BaseActivity() {
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var slidingPanel: SlidingUpPanelLayout
    private lateinit var infoPanel: InfoPanel
    private lateinit var searchBox: SearchBox
    private lateinit var navigationView: NavigationView
    private lateinit var userPanel: UserPanelView

    private lateinit var mapManager: MapManager

    private lateinit var adViewContainer: FrameLayout
    private lateinit var layersButton: FloatingActionButton
    private lateinit var saveButton: ExtendedFloatingActionButton
    /**
     * Kept so the current banner can be destroyed when a new one replaces it and when the activity
     * is destroyed.
     */
    private var adView: View? = null

    private lateinit var billingClient: BillingClient
    /**
     * Read once when the activity is constructed. The same id is used to query product details and
     * to pick the matching purchase when the store reports the item as already owned.
     */
    private val productId: String = AppConfig.get().productId
    /**
     * Set only when billing setup finishes with OK, and startPurchase refuses to start until then.
     * A service disconnect only logs and does not reset it.
     */
    private var billingReady = false

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // Both checks must pass before any view is looked up. Otherwise the lateinit fields stay
        // unset and the splash screen is started instead, which is why onStart, onStop and
        // onDestroy test isInitialized.
        if (MapManager.isSupported() && Store.isReady()) {
            setContentView(R.layout.activity_map)

            val layersButtonIcons = intArrayOf(
                R.drawable.ic_switch_map_1_24dp,
                R.drawable.ic_switch_map_2_24dp
            )
            // Captured by the layers button click listener and advanced on each click; see the
            // modulo below.
            var layerIconIndex = 0

            drawerLayout = findViewById(R.id.drawer_layout)
            searchBox = findViewById(R.id.search_box)
            navigationView = findViewById(R.id.navigation_view)
            userPanel = findViewById(R.id.user_panel)
            slidingPanel = findViewById(R.id.sliding_panel)
            infoPanel = findViewById(R.id.info_panel)
            adViewContainer = findViewById(R.id.adViewContainer)
            layersButton = findViewById(R.id.layers_fab)
            saveButton = findViewById(R.id.save_button)

            mapManager = MapManager.getInstance()

            val frag = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
            // The instance from getInstance is cast to MapRenderer and passed as the map-ready
            // callback, so it must implement MapRenderer or this line throws.
            frag.getMapAsync(mapManager as MapRenderer)

            AdSettings.with(this)
                .setTitle(R.string.app_id)
                .setMessage(R.string.banner_ad_unit_id)
                .setInstallDays(2)
                .setLaunchTimes(3)
                .setRemindInterval(2)
                .setShowLaterButton(false)
                .monitor()
            // A NumberFormatException from showing the prompt or loading ads is logged and
            // swallowed, so the rest of the screen is still set up. Ads load only when
            // showIfNeeded returns false.
            try {
                if (!AdSettings.showIfNeeded(this)) AdLoader.load(this)
            } catch (e : NumberFormatException) {
                Timber.v(e)
            }

            // The search box is padded below the top system bar. The info panel keeps its end
            // margin plus the bottom bar height, so a 16 px margin and a 48 px bar give 64 px. The
            // insets are returned as received.
            ViewCompat.setOnApplyWindowInsetsListener(searchBox.rootView) { v, insets ->
                val barInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                InsetsHelper.applyTopInset(searchBox, barInsets.top)
                InsetsHelper.applyBottomInset(infoPanel, resources.getDimensionPixelSize(R.dimen.info_panel_end_margin) + barInsets.bottom)
                insets
            }

            slidingPanel.setDragView(infoPanel)
            // The anchor is 40% of the layout height. The panel stays hidden until one of the
            // show...Info methods anchors it.
            slidingPanel.setAnchorPoint(0.4f)
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN)

            // Any state other than anchored, including expanded, goes to anchored, so repeated
            // taps switch between the anchored and expanded heights.
            val toggleSlidingPanelState = View.OnClickListener {
                if (slidingPanel.panelState == SlidingUpPanelLayout.PanelState.ANCHORED) {
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED)
                } else {
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED)
                }
            }

            infoPanel.setOnClickListener(toggleSlidingPanelState)
            infoPanel.iconView.setOnClickListener(toggleSlidingPanelState)
            infoPanel.categoryView.setOnClickListener(toggleSlidingPanelState)
            infoPanel.titleView.setOnClickListener(toggleSlidingPanelState)

            searchBox.setMenuListener(object : SearchBox.MenuListener {
                override fun onMenuClicked() {
                    drawerLayout.openDrawer(Gravity.LEFT)
                }

                override fun onProfileClicked() {
                    drawerLayout.openDrawer(Gravity.RIGHT)
                }
            })
            searchBox.setSearchListener(object : SearchListener {
                // Categories that were enabled before the search results replaced them
                private var categoryIdsBeforeSearch: Set<Int>? = null

                // Shows a blocking progress dialog and sends the query together with every
                // location id in the loaded map data. The ids that come back are then turned into
                // Location objects from the store.
                override fun onSearch(query: String) {
                    val progressDialog = ProgressDialog.show(this@MapActivity, "", getString(R.string.activity_map_search_msg), true)

                    Analytics.logSearch(query)

                    AppApi.get().search(query, Store.current().state.mapData.locationIds)
                        .map { result ->
                            val locations = ArrayList<Location>(result.locationIds.size)

                            // Ids with no entry in the local sparse array are dropped and the
                            // order is kept. A result of 3, 7 and 9 where 7 is missing yields the
                            // locations for 3 and 9.
                            val locationSparseArray = Store.current().state.mapData.locations
                            for (id in result.locationIds) {
                                val location = locationSparseArray[id]
                                if (location != null) {
                                    locations.add(location)
                                }
                            }

                            locations
                        }
                        .observeOnMainThread()
                        .subscribe({ locations ->
                            progressDialog.dismiss()

                            // An empty result leaves the map and the categories untouched.
                            if (locations.isEmpty()) {
                                this@MapActivity.showToast(getString(R.string.activity_map_search_no_results))
                            } else {
                                // A snapshot of the categories enabled right now. It is taken
                                // before every category is hidden so that onSearchCleared can
                                // restore them.
                                val enabledCategoryIds = mutableSetOf<Int>()

                                val state = Store.current().state
                                CategoryHelper
                                    .getCategories(state)
                                    .filter(Category::isEnabled)
                                    .mapTo(enabledCategoryIds, Category::id)

                                mapManager.setAllCategoriesVisible(false)
                                mapManager.setLocationsVisible(locations, true)

                                navigationView.refreshCategories()
                                mapManager.zoomToLocations(locations)

                                // With exactly one hit, the location is also selected. If the map
                                // manager is a MapRenderer with a marker for it, that marker's
                                // details open in the info panel.
                                if (locations.size == 1) {
                                    MapManager.getInstance().selectLocation(locations[0].id)
                                    if (mapManager is MapRenderer) {
                                        val marker = (mapManager as MapRenderer).markerManager?.findMarker(locations[0].id)
                                        if (marker != null) {
                                            showMarkerInfo(marker)
                                        }
                                    }
                                }

                                // Only the snapshot from before the first of several consecutive
                                // searches is kept, and later ones are discarded until the search
                                // is cleared. With categories 1 and 2 enabled, searching twice and
                                // then clearing re-enables 1 and 2.
                                categoryIdsBeforeSearch = categoryIdsBeforeSearch ?: enabledCategoryIds
                            }
                        }, { e ->
                            progressDialog.dismiss()

                            // A 404 gets its own not-found message. Any other error is logged and
                            // gets a generic message. The progress dialog is dismissed on both
                            // paths.
                            if (e is HttpException && e.code() == 404) {
                                this@MapActivity.showToastShort(getString(R.string.search_error_not_found), Toast.LENGTH_LONG)
                            } else {
                                Timber.w(e)
                                this@MapActivity.showToast(getString(R.string.search_error))
                            }
                        })
                        .addTo(compositeDisposable)
                }

                // Does nothing unless a successful search saved a snapshot. It makes the saved
                // categories visible again and drops the snapshot, so the next search takes a
                // fresh one. Categories outside the saved set are not touched here.
                override fun onSearchCleared() {
                    categoryIdsBeforeSearch?.let {
                        mapManager.setCategoriesVisible(it, true)
                        navigationView.refreshCategories()
                        categoryIdsBeforeSearch = null
                    }
                }
            })

            if (AppConfig.get().gameId > 8) {
                searchBox.menuIcon.setColorFilter(resources.getColor(R.color.dark_gray))
                searchBox.userIcon.setColorFilter(resources.getColor(R.color.dark_gray))
            }

            userPanel.setAddNoteClickListener {
                // Adding a note is gated by AccessCheck. When allowed, the drawers close and the
                // map manager enters note-adding mode; the save button appears only when the
                // config enables it. Otherwise the upgrade dialog is shown.
                if (AccessCheck.canAddNote()) {
                    drawerLayout.closeDrawers()
                    mapManager.startAddingNote()

                    if (AppConfig.get().saveButtonEnabled) {
                        saveButton.visibility = View.VISIBLE
                    }
                } else {
                    AlertHelper.showUpgradeDialog(this@MapActivity, "Free users can only save 5 notes. Upgrade your account to PRO to add unlimited notes!")
                }
            }

            // Runs before billing is set up. For users who are not pro, it creates and loads the
            // first banner.
            updateAdVisibility()

            // This listener receives the result of every billing flow launched from startPurchase.
            billingClient = BillingClient
                .newBuilder(this)
                .setListener { billingResult: BillingResult, purchases: List<Purchase>? ->
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                        for (purchase in purchases) {
                            handlePurchase(purchase)
                        }
                    } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                        val dialog = ProgressDialog.show(this@MapActivity, "Loading purchases...", null, true)
                        val queryPurchasesParams = QueryPurchasesParams
                            .newBuilder()
                            .setProductType(ProductType.INAPP)
                            .build()

                        billingClient.queryPurchasesAsync(queryPurchasesParams) { _, purchaseList ->
                            runOnUiThread {
                                dialog.dismiss()

                                purchaseList.firstOrNull { it.products.contains(productId) }?.let {
                                    upgradeAccount(it)
                                } ?: AlertDialog.Builder(this@MapActivity)
                                    .setTitle("Something went wrong")
                                    .setMessage("We didn't find any purchases on your account - which is very strange :/ Please email support@studio.example and we'll get you sorted ASAP!")
                                    .setPositiveButton("Send Email") { _, _ ->
                                        AlertHelper.sendSupportEmail(this@MapActivity, "Android PRO Upgrade Issue")
                                    }
                                    .show()
                            }
                        }
                    } else if (billingResult.responseCode != BillingClient.BillingResponseCode.USER_CANCELED) {
                        AlertDialog.Builder(this@MapActivity)
                            .setTitle("Error")
                            .setMessage("Couldn't complete Google Play purchase.\n\nError : ${BillingErrors.getErrorMessage(billingResult.responseCode)}")
                            .setPositiveButton("Ok", null)
                            .show()
                    } else {
                        showToast("Purchase cancelled")
                    }
                }
                .enablePendingPurchases(
                    PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
                )
                .enableAutoServiceReconnection()
                .build()

            // The connection is asynchronous. Until onBillingSetupFinished reports OK,
            // billingReady stays false and startPurchase only shows a toast.
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        billingReady = true
                        Timber.d("Billing client connected")
                    }
                }

                override fun onBillingServiceDisconnected() {
                    Timber.w("Billing service disconnected")
                }
            })

            // For gameId 1 with layers enabled, each click switches the map layer and cycles the
            // button icon.
            if (AppConfig.get().layersEnabled && AppConfig.get().gameId == 1) {
                layersButton.setImageResource(layersButtonIcons[layerIconIndex])
                layersButton.visibility = View.VISIBLE
                layersButton.setOnClickListener {
                    mapManager.switchLayer()

                    if (AppConfig.get().gameId == 1) {
                        layerIconIndex++
                        val iconRes = layersButtonIcons[layerIconIndex % layersButtonIcons.size]
                        layersButton.setImageResource(iconRes)
                    }
                }
            }
            // If the current map's tile set has more than one layer, the button shows the first
            // icon and each click toasts the name returned by switchLayer. The return then skips
            // the line below. With layers disabled or only one layer, the button is hidden.
            if (AppConfig.get().layersEnabled) {
                val layerCount = LayerHelper.getCurrentMap(Store.current().state).tileSet.layers.size
                if (layerCount > 1) {
                    layersButton.setImageResource(R.drawable.ic_switch_map_1_24dp)
                    layersButton.visibility = View.VISIBLE
                    layersButton.setOnClickListener {
                        showToast("${mapManager.switchLayer()} map activated!")
                    }
                    return
                }
            }
            layersButton.visibility = View.GONE
        } else {
            // Nothing else in onCreate runs on this path, so the views, mapManager and
            // billingClient stay uninitialized.
            SplashScreenActivity.start(this)
        }
    }

    override fun onStart() {
        super.onStart()
        // Guarded because onCreate skips assigning mapManager when it starts the splash screen
        // instead.
        if (::mapManager.isInitialized) {
            mapManager.onStart(this)
        }
    }

    override fun onStop() {
        super.onStop()
        if (::mapManager.isInitialized) {
            mapManager.onStop(this)
        }
    }

    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.LEFT) || drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawers()
        } else {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // Releases the stored banner and, only if it was built, ends the billing connection before
        // the base class tears down.
        adView?.let { App.get().adManager.destroyAdView(it) }
        if (::billingClient.isInitialized) {
            billingClient.endConnection()
        }
        super.onDestroy()
    }

    /**
     * A view stored through setAdView is the one destroyed by the next updateAdVisibility call or
     * by onDestroy.
     */
    fun getAdView(): View? = adView

    fun setAdView(adView: View?) {
        this.adView = adView
    }

    fun updateAds() {
        updateAdVisibility()
    }

    /**
     * Pro users get no ad container and the save button moves to the bottom edge; for others, each
     * call replaces the ad view with a new one, added and loaded, and keeps it in adView.
     */
    fun updateAdVisibility() {
        val user = UserManager.get().currentUser
        if (user != null && user.isPro) {
            // The existing layout params are changed in place and assigned back, so the new rule
            // takes effect on the next layout.
            val params = saveButton.layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            saveButton.layoutParams = params
            adViewContainer.visibility = View.GONE
        } else {
            val adManager = App.get().adManager
            adView?.let { adManager.destroyAdView(it) }
            val view = adManager.createAdView(this)
            adViewContainer.addView(view)
            adManager.loadAd(view)
            adView = view
        }
    }

    fun closeDrawer() {
        drawerLayout.closeDrawers()
    }

    fun openUserDrawer() {
        drawerLayout.openDrawer(Gravity.RIGHT)
    }

    fun refreshCategories() {
        navigationView.refreshCategories()
    }

    fun refreshNavigationHeader() {
        navigationView.refreshHeader()
    }

    fun refreshNavigationView() {
        navigationView.refreshCategories()
        navigationView.refreshHeader()
    }

    fun selectCategory(categoryId: Int) {
        navigationView.setSelectedCategory(categoryId)
    }

    fun refreshUserPanel() {
        userPanel.refresh()
    }

    fun showRegistrationDialog() {
        RegistrationDialog.newInstance().show(supportFragmentManager, RegistrationDialog.TAG)
    }

    /**
     * Any open registration dialog is dismissed before the user drawer opens.
     */
    fun showAccountDialog() {
        RegistrationDialog.dismissExisting(supportFragmentManager)
        openUserDrawer()
    }

    fun clearInfoPanel() {
        infoPanel.clear()
    }

    fun collapseSlidingPanel() {
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED)
    }

    fun resetAllProgress() {
        // The server reset is called with the game id and null for the other two arguments. Only
        // after it completes are the ids of every loaded location collected and dispatched, so the
        // store changes only on success. Errors are logged and toasted with the exception message.
        AppApi
            .get()
            .resetProgress(AppConfig.get().gameId, null, null)
            .toSingle {
                val locations = Store.current().state.mapData.locations
                val ids = ArrayList<Int>()
                // The sparse array is walked by index with valueAt, not by key, so every stored
                // location is visited once whatever its id.
                for (i in 0 until locations.size()) {
                    ids.add(locations.valueAt(i).id)
                }
                ids
            }
            .withProgress(this, "Resetting progress...")
            .observeOnMainThread()
            .subscribe({ ids ->
                Store.current().dispatch(StoreAction.ResetProgressAction(ids))
                showToast("Progress reset!")
                Analytics.logEvent("reset progress")
            }, { e ->
                Timber.w(e)
                showToast("Error resetting progress: " + e.message)
            })
            .addTo(compositeDisposable)
    }

    fun resetCategoryProgress(categoryId: Int) {
        // Same flow as resetAllProgress but limited to one category, whose id is sent as a string.
        AppApi
            .get()
            .resetProgress(AppConfig.get().gameId, null, categoryId.toString())
            .toSingle {
                val locations = Store.current().state.mapData.locations
                val ids = ArrayList<Int>()
                for (i in 0 until locations.size()) {
                    val location = locations.valueAt(i)
                    // A location counts if any of its category ids matches. For category 4, a
                    // location in 4 and 9 is reset and a location only in 2 is not.
                    if (location.categoryIds.contains(categoryId)) {
                        ids.add(location.id)
                    }
                }
                ids
            }
            .withProgress(this, "Resetting progress...")
            .observeOnMainThread()
            .subscribe({ ids ->
                Store.current().dispatch(StoreAction.ResetProgressAction(ids))
                showToast("Progress reset!")
            }, { e ->
                Timber.w(e)
                showToast("Error resetting progress: " + e.message)
            })
            .addTo(compositeDisposable)
    }

    fun deleteNote(note: Note?) {
        // A null note means the note being added was never saved, so no server call is made. The
        // edit dialog closes and the map leaves note-adding mode.
        if (note != null) {
            AppApi
                .get()
                .deleteNote(note.id)
                .withProgress(this)
                .observeOnMainThread()
                .subscribe({
                    // Runs only after the server deletes the note. The store drops it, the panel
                    // is collapsed and cleared, and any open add-note dialog is dismissed.
                    // Failures are only logged, so the note stays in the store and on screen.
                    Store.current().dispatch(StoreAction.DeleteNoteAction(note))
                    collapseSlidingPanel()
                    clearInfoPanel()

                    AddNoteDialog.dismissExisting(supportFragmentManager)

                    showToast("Note deleted!")
                }, { e -> Timber.w(e) })
                .addTo(compositeDisposable)
        } else {
            EditNoteDialog.dismissExisting(supportFragmentManager)
            mapManager.cancelAddingNote()
        }
    }

    fun showAddNoteDialog(note: Note) {
        EditNoteDialog
            .newInstance(note)
            .show(supportFragmentManager, EditNoteDialog.EDIT_TAG)
    }

    /**
     * Each show...Info method fills the info panel with its item and anchors the panel at the 0.4
     * point set in onCreate.
     */
    fun showMarkerInfo(marker: Marker) {
        infoPanel.setMarker(marker)
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED)
    }

    fun showPolygonInfo(polygon: Polygon) {
        infoPanel.setPolygon(polygon)
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED)
    }

    fun showLocationInfo(location: Location) {
        infoPanel.setLocation(location)
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED)
    }

    fun showNoteInfo(note: Note) {
        infoPanel.setNote(note)
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED)
    }

    /**
     * Queries details for productId as an in-app product and launches the purchase flow with the
     * first entry. The outcome reaches the listener built in onCreate, not this method. A failed
     * query or an empty list is only logged.
     */
    fun startPurchase() {
        if (!billingReady) {
            showToast("Billing service not ready, please try again")
            return
        }
        val productList = listOf(
            QueryProductDetailsParams.Product.newBuilder().apply {
                setProductId(productId)
                setProductType(ProductType.INAPP)
            }.build()
        )
        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder().apply {
            setProductList(productList)
        }.build()

        billingClient.queryProductDetailsAsync(queryProductDetailsParams) { result, queryResult ->
            val productDetailsList = queryResult.productDetailsList
            if (result.responseCode == BillingClient.BillingResponseCode.OK && productDetailsList.isNotEmpty()) {
                val productDetails = productDetailsList.first()
                val productDetailsParamsList = listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build(),
                )
                val flowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build()
                billingClient.launchBillingFlow(this, flowParams)

            } else {
                Timber.e("Failed to query product details, " + result.responseCode)
            }
        }
    }

    fun upgradeAccount(purchase: Purchase) {
        // Sends the purchase signature and original JSON to the server for verification. A failure
        // is retried once, so there are at most two calls.
        val upgradeSingle = AppApi
            .get()
            .verifyPurchase(VerifyPurchaseRequestBody(purchase.signature, purchase.originalJson))
            .retry(1)

        // The consume step always completes. Its result is only logged and onComplete runs either
        // way, so a failed consume does not fail the upgrade.
        val consumeCompletable = Completable.create {
            val consumeParams = ConsumeParams
                .newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()

            billingClient.consumeAsync(consumeParams) { billingResult, _ ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    Timber.i("Purchase consumed: ${purchase.orderId}")
                } else {
                    Timber.e("Error consuming purchase: ${purchase.orderId}")
                }
                it.onComplete()
            }
        }

        // Consuming starts only after verification succeeds, and the progress dialog covers both
        // steps.
        upgradeSingle
            .observeOnMainThread()
            .andThen(consumeCompletable)
            .observeOn(AndroidSchedulers.mainThread())
            .withProgress(this, "Upgrading account...")
            .subscribe({
                val user = UserManager.get().currentUser
                Timber.i("Account upgraded: ${user?.id}")

                // The cached user is invalidated before the app restarts through the splash
                // screen.
                UserManager.get().invalidate()
                showToast("Upgrade to pro successful! Restarting...")

                SplashScreenActivity.start(this)
            }, { e ->
                Timber.w(e)

                // The error dialog can't be cancelled. Retry runs the whole upgrade again with the
                // same purchase, repeating both verification and consumption.
                AlertDialog.Builder(this)
                    .setTitle("Error")
                    .setMessage("Something went wrong while upgrading your account :(")
                    .setCancelable(false)
                    .setPositiveButton("Retry") { _, _ ->
                        upgradeAccount(purchase)
                    }
                    .show()
            })
            .addTo(compositeDisposable)
    }

    fun handlePurchase(purchase: Purchase) {
        // Only PURCHASED triggers the upgrade. PENDING shows a toast, and every other state is
        // ignored.
        when (purchase.purchaseState) {
            Purchase.PurchaseState.PURCHASED -> {
                upgradeAccount(purchase)
            }
            Purchase.PurchaseState.PENDING -> {
                showToast("Purchase is pending. You'll be upgraded once payment is complete.")
            }
            else -> {}
        }
    }
}

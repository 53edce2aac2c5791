/*
 * A map side panel that inflates its layout, binds its child views and keeps them in step with the
 * app store. It shows the login state, a pro badge, the notes count, the found-location count and
 * a list of progress for each category. The init block wires the click handlers and subscribes to
 * four store streams, each filtered on different state fields. Every subscription is added to the
 * host's compositeDisposable, so the context must be a MapActivity or the cast throws. The
 * companion handlers either dispatch MapActions or call Navigator and SessionManager, and the
 * subscriptions then react to the changed state.
 */
package io.zaltalia.rdr2map.ui.view

import android.app.ProgressDialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import appstate.AppState
import appstate.AppStore
import appstate.MapAction
import appstate.ProgressTracker
import appstate.CategoryFinder
import io.zaltalia.rdr2map.R
import io.zaltalia.rdr2map.ui.MapActivity
import io.zaltalia.rdr2map.ui.adapter.CategoryProgressAdapter
import io.zaltalia.rdr2map.utils.Navigator
import io.zaltalia.rdr2map.utils.hideKeyboard
import io.zaltalia.rdr2map.utils.subscribeOnIo
import io.zaltalia.rdr2map.utils.toast
import io.reactivex.rxkotlin.addTo
import progress.CategoryProgress
import progress.CategoryProgressFooter
import retrofit2.HttpException
import timber.log.Timber
import session.SessionStore
import auth.SessionManager
import storerx.toObservable

// bound in init via ButterKnife
class UserPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    @BindView(R.id.notes_enabled_switch)
    lateinit var notesEnabledSwitch: SwitchCompat

    @BindView(R.id.title)
    lateinit var titleView: TextView

    @BindView(R.id.pro_title)
    lateinit var proTitleView: TextView

    @BindView(R.id.recycler_view)
    lateinit var recyclerView: RecyclerView

    @BindView(R.id.logged_in_view)
    lateinit var loggedInView: View

    @BindView(R.id.logged_out_view)
    lateinit var loggedOutView: View

    @BindView(R.id.login_username)
    lateinit var usernameInput: EditText

    @BindView(R.id.login_password)
    lateinit var passwordInput: EditText

    @BindView(R.id.register_button)
    lateinit var registerButton: View

    @BindView(R.id.login_button)
    lateinit var loginButton: View

    @BindView(R.id.settings_button)
    lateinit var settingsButton: TextView

    @BindView(R.id.visit_website_button)
    lateinit var visitWebsiteButton: TextView

    @BindView(R.id.toggle_found_locations)
    lateinit var toggleFoundLocationsButton: TextView

    @BindView(R.id.show_notes)
    lateinit var showNotesButton: TextView

    @BindView(R.id.account_button)
    lateinit var accountButton: TextView

    @BindView(R.id.add_note_button)
    lateinit var addNoteButton: View

    init {
        LayoutInflater.from(context).inflate(R.layout.user_panel_view, this, true)
        // Binding has to follow the inflate, because the lateinit fields are found in the inflated
        // hierarchy. Reading any of them before this line throws
        // UninitializedPropertyAccessException.
        ButterKnife.bind(this)

        registerButton.visibility = View.GONE

        val adapter = CategoryProgressAdapter()
        recyclerView.layoutManager = LinearLayoutManager(context)
        // This adapter must be set before the first refreshCategories call, because that method
        // casts recyclerView.adapter to CategoryProgressAdapter.
        recyclerView.adapter = adapter
        // The handlers live in the companion, so the context and this panel are passed in
        // explicitly.
        loginButton.setOnClickListener { onLoginClick(context, this, it) }
        showNotesButton.setOnClickListener { onShowNotesClick(it) }
        toggleFoundLocationsButton.setOnClickListener { onToggleFoundClick(it) }
        toggleFoundLocationsButton.setOnLongClickListener { onToggleFoundLongClick(it) }

        settingsButton.visibility = View.GONE
        visitWebsiteButton.setText(R.string.get_full_version)
        visitWebsiteButton.setOnClickListener { onVisitWebsiteClick(context, it) }
        settingsButton.setOnClickListener { onSettingsClick(context, it) }
        passwordInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO) {
                loginButton.performClick()
            }
            // Returning false leaves the editor action unconsumed, even after the login click has
            // been triggered for IME_ACTION_GO.
            false
        }
        titleView.setOnLongClickListener {
            // Only a logged-in user gets the upgrade screen, but the long press is consumed either
            // way.
            if (SessionManager.instance().isLoggedIn()) Navigator.showProUpgrade(context)
            true
        }
        // The first subscription below also starts with the current state, so categories are built
        // twice while the view is being created.
        refreshCategories(AppStore.store().state)

        // Emits only when the account user changes, compared with equals; startWith makes the
        // current state emit straight away.
        AppStore.store().toObservable()
            .startWith(AppStore.store().state)
            .distinctUntilChanged { previous, current ->
                previous.account.user == current.account.user
            }
            .subscribe({ state ->
                updateLoginState(state)
                refreshCategories(state)
                if (state.account.user?.isPro() == true) {
                    proTitleView.visibility = View.VISIBLE
                } else {
                    proTitleView.visibility = View.GONE
                }
            }, { e -> Timber.e(e) })
            .addTo((context as MapActivity).compositeDisposable)

        // This stream has no distinct filter, so the alpha values are recomputed on every store
        // emission. The flags are read from the store's current state, not from the emitted one.
        AppStore.store().toObservable()
            .startWith(AppStore.store().state)
            .subscribe({ state ->
                showNotesButton.alpha = if (AppStore.store().state.map.showNotes) 1.0f else 0.3f
                toggleFoundLocationsButton.alpha = if (AppStore.store().state.map.showFound) 1.0f else 0.3f
            }, { e -> Timber.e(e) })
            .addTo((context as MapActivity).compositeDisposable)

        // The notes count is recomputed only when the notes filter or the region changes.
        AppStore.store().toObservable()
            .startWith(AppStore.store().state)
            .distinctUntilChanged { prev, next ->
                prev.account.notesFilter == next.account.notesFilter &&
                        prev.map.regionId == next.map.regionId
            }
            .subscribe({ state ->
                val notesCount = ProgressTracker.notes(state).size
                showNotesButton.text = context.getString(R.string.notes_count_formatter, notesCount)
            }, { e -> Timber.e(e) })
            .addTo((context as MapActivity).compositeDisposable)

        // There is no startWith here, so this stream first fires on the next store change.
        // categoryIds is compared by reference, so a new list with equal contents still triggers a
        // refresh.
        AppStore.store().toObservable()
            .distinctUntilChanged { prev, next ->
                prev.account.proLevel == next.account.proLevel &&
                        prev.account.categoryIds === next.account.categoryIds &&
                        prev.map.regionId == next.map.regionId
            }
            .subscribe({ state ->
                refreshCategories(state)
            }, { e -> Timber.e(e) })
            .addTo((context as MapActivity).compositeDisposable)
    }

    fun refreshAdapter() {
        // Rebinds the existing rows without rebuilding the progress list.
        recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Reads the current state directly and applies it with no change filtering.
     */
    fun refresh() {
        val state = AppStore.store().state
        updateLoginState(state)
        refreshCategories(state)
        showNotesButton.text = context.getString(R.string.notes_count_formatter, ProgressTracker.notes(state).size)
    }

    fun updateLoginState(state: AppState) {
        // Visibility is decided by SessionManager, not by the state argument.
        if (SessionManager.instance().isLoggedIn()) {
            loggedInView.visibility = View.VISIBLE
            loggedOutView.visibility = View.GONE
        } else {
            loggedInView.visibility = View.GONE
            loggedOutView.visibility = View.VISIBLE
        }
    }

    fun refreshCategories(state: AppState) {
        // Example: found ids 10, 11 and 12, where 10 and 11 are locations in category 3 and 12 has
        // no entry in locations. The result is {3: 2}, yet foundIds.size is still 3.
        val foundIds = ProgressTracker.foundIds(state)
        val categories = state.account.categoryIds
            .mapNotNull { CategoryFinder.find(state, it) }
        // Keyed by Int? because a location's categoryId may be null.
        val foundCountByCategory = mutableMapOf<Int?, Int>()
        val locations = state.map.locations
        foundIds.forEach {
            val location = locations[it]
            location?.let {
                val categoryId = location.categoryId
                foundCountByCategory[categoryId] =
                    foundCountByCategory.getOrElse(categoryId) { 0 } + 1
            }
        }

        // the region is read from the current store state, not from the given one
        val regionId = AppStore.store().state.map.regionId
        // Builds one row per category, in categoryIds order, and drops ids that CategoryFinder
        // cannot resolve. The footer is always appended last, so the list is never empty.
        val progress = categories
            .map { category ->
                CategoryProgress(
                    regionId,
                    category,
                    foundCountByCategory.getOrElse(category.id) { 0 }
                )
            }
            .plus(listOf(CategoryProgressFooter))

        val adapter = recyclerView.adapter as CategoryProgressAdapter
        adapter.submitList(progress)

        // The count here is every found id, including ids whose location is missing from the map.
        toggleFoundLocationsButton.text =
            context.getString(R.string.toggle_found_locations, foundIds.size)
    }

    companion object {
        private fun onToggleFoundLongClick(view: View): Boolean {
            Navigator.showFoundMenu(view.context)
            // Returning true consumes the long press.
            return true
        }

        private fun onShowNotesClick(view: View) {
            // Dispatches the inverse of the current flag; the second subscription in init then
            // updates the button alpha.
            AppStore.store().dispatch(MapAction.ToggleNotes(!AppStore.store().state.map.showNotes))
        }

        private fun onToggleFoundClick(view: View) {
            AppStore.store().dispatch(MapAction.ToggleFound(!AppStore.store().state.map.showFound))
        }

        private fun onVisitWebsiteClick(context: Context, view: View) {
            // Opens the settings screen through the same Navigator call as onSettingsClick, and
            // requires an AppCompatActivity context.
            Navigator.openSettingsScreen(context as AppCompatActivity)
        }

        private fun onLoginClick(context: Context, userPanel: UserPanelView, view: View) {
            view.hideKeyboard()
            // The indeterminate dialog is dismissed in both the success and the error callback.
            val progress = ProgressDialog.show(context, "", "Logging in...", true)
            val username = userPanel.usernameInput.text.toString()
            val password = userPanel.passwordInput.text.toString()

            // subscribeOnIo runs the login request on the IO scheduler.
            SessionManager.instance()
                .login(username, password)
                .subscribeOnIo()
                .subscribe({ user ->
                    progress.dismiss()
                    // The activity is passed to SessionStore.save only when it is a MapActivity,
                    // otherwise null.
                    val mapActivity = if (context is MapActivity) context else null
                    SessionStore.save(mapActivity, user)
                }, { e ->
                    progress.dismiss()
                    // A 401 or 403 means bad credentials. Any other HTTP error shows its code, for
                    // example "Couldn't log in: 500". Errors that are not HTTP errors are logged
                    // and get a generic toast.
                    if (e is HttpException && (e.code() == 401 || e.code() == 403)) {
                        toast(context, "Incorrect login details")
                    } else if (e is HttpException) {
                        toast(context, "Couldn't log in: " + e.code())
                    } else {
                        Timber.w(e)
                        toast(context, "Couldn't log in :(")
                    }
                })
                .addTo((context as MapActivity).compositeDisposable)
        }

        private fun onSettingsClick(context: Context, view: View) {
            Navigator.openSettingsScreen(context as AppCompatActivity)
        }
    }

    fun setAddNoteClickListener(listener: View.OnClickListener) {
        // The add-note action is supplied by the owner and is not set in init, so the button does
        // nothing until this is called.
        addNoteButton.setOnClickListener(listener)
    }
}

/*
 * Shows PDF documents in a bottom sheet and opens a tapped document's link through the activity
 * that the interactor supplies. Property initializers run in declaration order: the behavior is
 * built first, the selector button then captures it, the list is set up next, and only after that
 * does init fill the list. The field sheetState mirrors the behavior's state. The behavior
 * callback updates it, and the selector click, the arrow rotation and back-press handling all read
 * it. A hidden sheet is forced back to collapsed, so a swipe never dismisses it.
 */
package ru.alrevo.personal_account.components.registration.widget.pdf_documents.bottom_sheet

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.support.design.widget.BottomSheetBehavior
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import ru.alrevo.accountComponent.R
import ru.alrevo.common.ActivityInteractor
import ru.alrevo.common.ActivityInteractorHolder
import ru.alrevo.common.OnBackPressHandler
import ru.alrevo.common.OnItemClickListener
import ru.alrevo.common.injection.components.dimenFrom
import ru.alrevo.common.injection.components.safeStartActivity
import ru.alrevo.common.log.Log
import ru.alrevo.personal_account.components.registration.widget.pdf_documents.PdfDocument
import ru.alrevo.personal_account.components.registration.widget.pdf_documents.PdfListAdapter

/**
 * Окно нижней шторки с списком pdf документов
 *
 * @param mainView корневой фрейм шторки
 * @param pdfList - список и ссылки pdf документов
 */
class PdfDocumentsSheet(mainView: ViewGroup, pdfList: MutableList<PdfDocument> = mutableListOf()) : ActivityInteractorHolder,
        OnBackPressHandler {

    /**
     * Stays null until setActivityInteractor is called, and tapping a document before then opens
     * nothing.
     */
    private var actInteractor: ActivityInteractor? = null
    private var sheetState: Int = BottomSheetBehavior.STATE_COLLAPSED
    /**
     * Must stay declared above selectorUpDown, whose initializer needs this behavior.
     */
    private val sheetBehavior: BottomSheetBehavior<View> = initBottomSheetBehavior(mainView)
    private val selectorUpDown: ImageView = initBehaviorSelector(mainView, sheetBehavior)
    private val recyclerView: RecyclerView = initRecyclerView(mainView)

    init {
        updatePdfDocuments(pdfList)
        // sheetState already equals itself here, so this call returns early and leaves the arrow
        // at its initial rotation.
        updateBottomSheetState(sheetState)
    }

    override fun setActivityInteractor(interactor: ActivityInteractor) {
        this.actInteractor = interactor
    }

    /**
     * Инициализация нижней шторки [BottomSheetBehavior]
     * @return боттом шит
     */
    private fun initBottomSheetBehavior(sheetContainer: ViewGroup): BottomSheetBehavior<View> = BottomSheetBehavior.from<View>(sheetContainer).also { bottomSheetBehavior ->
        bottomSheetBehavior.isHideable = true
        // The collapsed height equals the title height dimension, so only the title row shows
        // while collapsed.
        bottomSheetBehavior.peekHeight = dimenFrom(sheetContainer.context, R.dimen.sdk_bs_title_height).toInt()
        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // isHideable lets a swipe reach STATE_HIDDEN. It is turned into collapsed, and
                // sheetState is not set to hidden, so it keeps its old value until the collapsed
                // callback arrives.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                else updateBottomSheetState(newState)
            }
        })
    }

    /**
     * Инициализация селектора [button][R.id.btnSelector]
     * @return кнопка управления боттом шит
     */
    private fun initBehaviorSelector(sheetContainer: ViewGroup, bottomSheetBehavior: BottomSheetBehavior<View>): ImageView = sheetContainer.findViewById<ImageView>(R.id.btnSelector).also {
        it.setOnClickListener {
            // Decides from the cached sheetState. Any state other than expanded, such as
            // collapsed, dragging or settling, leads to expanding.
            bottomSheetBehavior.state = if (sheetState == BottomSheetBehavior.STATE_EXPANDED) BottomSheetBehavior.STATE_COLLAPSED
            else BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Инициализация [RecyclerView][R.id.rvRegDocs] для списка документов
     * @return список документов
     */
    private fun initRecyclerView(sheetContainer: ViewGroup): RecyclerView = sheetContainer.findViewById<RecyclerView>(R.id.rvRegDocs).also {
        it.layoutManager = LinearLayoutManager(sheetContainer.context)
    }

    /**
     * Установить пдф список [pdfList]
     * @param list - List[PdfDocument] списко документов
     */
    fun updatePdfDocuments(list: MutableList<PdfDocument>) {
        // The adapter and its click listener are created on the first call only; later calls reuse
        // them and just replace the items.
        if (recyclerView.adapter == null) recyclerView.adapter = PdfListAdapter(object : OnItemClickListener<PdfDocument> {
            override fun onItemClick(data: PdfDocument, viewType: Int) { openWebView(data.downloadUrl) }
        })
        (recyclerView.adapter as PdfListAdapter).also {
            it.setItemList(list)
            // Refreshes the whole list with no per-item diffing.
            it.notifyDataSetChanged()
        }
    }

    /**
     * Открыть ссылку в браузере
     * @param url String url ссылка
     */
    private fun openWebView(url: String) = try {
        // Does nothing if the interactor is unset, activityContext is null, or its get() returns
        // null.
        actInteractor?.activityContext?.get()?.run { safeStartActivity(this, Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
    } catch(e: ActivityNotFoundException) {
        // Reached when an ActivityNotFoundException escapes the start call, for example when no
        // app handles a VIEW intent for the URL; the error is logged and its message is shown as a
        // toast.
        Log.e(this, e)
        actInteractor?.showToastMessage(e.localizedMessage)
    }

    /**
     * Обновление изображения кнопки больше/меньше
     * @param sheetIsExpanded, true - в расширенном режиме, false - в сжатом
     */
    private fun rotateArrow(sheetIsExpanded: Boolean) {
        // Expanded rotates to 180 degrees and collapsed to 360, so going 180 to 360 keeps turning
        // the same way rather than reversing back to 0.
        selectorUpDown.animate().rotation(if (sheetIsExpanded) 180f else 360f)
    }

    /**
     * Изменить вн состояние нижнекой шторки, нужно для корректной работы селектора [selectorUpDown]
     * @param state, стандартные состояния [BottomSheetBehavior]
     */
    private fun updateBottomSheetState(state: Int) {
        // Repeated states are ignored, so the arrow is not re-animated.
        if (state == sheetState) return
        sheetState = state
        // Dragging, settling and other states only update sheetState and leave the arrow where it
        // is.
        when (sheetState) {
            BottomSheetBehavior.STATE_EXPANDED -> rotateArrow(true)
            BottomSheetBehavior.STATE_COLLAPSED -> rotateArrow(false)
        }
    }

    /**
     * Сворачивает шторку по нажатию "назад", если она не свернута
     */
    override fun onBackPressed(): Boolean = if (sheetState != BottomSheetBehavior.STATE_COLLAPSED) { sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED; true } else false
}

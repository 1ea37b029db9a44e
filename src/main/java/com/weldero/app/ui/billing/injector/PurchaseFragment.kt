/*
 * Runs the purchase screen. When its view is created it loads the goods grid and the balance, and
 * an AlipayEvent creates an order whose dialog leads on to startAlipayPay. That method runs the
 * Alipay SDK pay call on a new thread, sends the result for server confirmation and reports the
 * order status with a toast; on success it also updates the balance and posts
 * PurchaseSuccessEvent. Every request subscription goes to addSubscription, and the progress alert
 * is detached when the chain ends or the fragment pauses.
 */
package com.weldero.app.ui.billing.injector

import android.graphics.Paint
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.weldero.app.R
import com.weldero.app.constant.AppConfig
import com.weldero.app.constant.PrefKey
import com.weldero.app.data.billing.OrderStatus
import com.weldero.app.data.billing.api.BillingApi
import com.weldero.app.data.user.model.ConstantsModel
import com.weldero.app.event.AlipayEvent
import com.weldero.app.event.PurchaseSuccessEvent
import com.weldero.app.framwork.logging.logMessage
import com.weldero.app.framwork.retrofit.ErrorHandler
import com.weldero.app.framwork.retrofit.ResultUnwrapper
import com.weldero.app.ui.BaseFragment
import com.weldero.app.ui.billing.adapter.GoodsAdapter
import com.weldero.app.ui.web.activity.WebViewActivity
import com.weldero.app.util.inflateLayout
import com.weldero.app.util.setClickHandler
import com.weldero.app.view.layout.AlertLayout
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.defaultSharedPreferences
import org.jetbrains.anko.support.v4.toast
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class PurchaseFragment : BaseFragment() {

    /**
     * Filled by component.inject in onCreate, which must run before onViewCreated or any event
     * uses it.
     */
    @Inject
    lateinit var billingService: BillingApi

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no container nothing is inflated and null is returned.
        return container?.inflateLayout(R.layout.activity_purchase)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // GoodsLoadAction gets this same adapter instance and appends the loaded goods to it; the
        // grid below has three columns and scrolls vertically.
        val adapter = GoodsAdapter()
        view!!.findViewById<RecyclerView>(R.id.goodsListView).adapter = adapter
        view.findViewById<RecyclerView>(R.id.goodsListView).layoutManager = GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false)

        // 加载商品列表
        billingService.listGoods()
                .map(ResultUnwrapper())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GoodsLoadAction(adapter), GoodsLoadErrorAction())
                .let { addSubscription(it) }

        // 加载余额
        billingService.getBalance()
                .map(ResultUnwrapper())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    view.findViewById<TextView>(R.id.balanceTextView).text = getString(R.string.balance_number, result.balance)
                }, BalanceLoadErrorAction())
                .let { addSubscription(it) }

        underlineTransactionRecord()

        bindClickListeners()
    }

    fun underlineTransactionRecord() {
        // The underline is added to the TextView's other paint flags.
        view!!.findViewById<TextView>(R.id.transactionRecordTextView).run { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
    }

    fun bindClickListeners() {
        view!!.findViewById<TextView>(R.id.transactionRecordTextView).onClick {
            // The key is the enum name, a dash and the class name, e.g.
            // "CONSTANTS-com.weldero.app.data.user.model.ConstantsModel". Gson returns null for a
            // null string, so nothing opens if no constants are stored.
            val constants: ConstantsModel? = Gson().fromJson<ConstantsModel>(
                    defaultSharedPreferences.getString(
                            PrefKey.CONSTANTS.name + "-" + ConstantsModel::class.java.name,
                            null
                    ),
                    ConstantsModel::class.java
            )

            if (constants != null) {
                WebViewActivity.start(activity, constants.urlPurchase)
            }
        }

        view!!.findViewById<ImageView>(R.id.backImageView).onClick {
            // Pops this fragment's back-stack entry at once, reversing the transaction that
            // newInstance committed with addToBackStack.
            activity.supportFragmentManager.popBackStackImmediate()
        }

        // The help icon opens the fixed purchase URL from AppConfig, unlike the transaction record
        // link, which needs stored constants.
        view!!.findViewById<ImageView>(R.id.helpIconImageView).setClickHandler { WebViewActivity.start(activity, AppConfig.purchaseUrl) }
    }

    /**
     * EventBus delivers this event on a background thread, and observeOn moves the created order
     * to the main thread so AlipayCallback can touch views.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onEvent(event: AlipayEvent) {
        billingService.createAlipayOrder(event.goodsModel.itemId)
                .map(ResultUnwrapper())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AlipayCallback(this, event), CreateOrderErrorAction())
                .let { addSubscription(it) }
    }

    /**
     * doAfterTerminate detaches the please-wait alert whether the chain completes or fails.
     */
    fun startAlipayPay(payInfo: String, orderId: String) {
        // PayTask.pay blocks until the SDK returns, so subscribeOn runs it on a new thread, and
        // CreateOrderFunc then runs on that same thread.
        Observable.fromCallable<String> { PayTask(activity).pay(payInfo, true) }
                .subscribeOn(Schedulers.newThread())
                .flatMap(CreateOrderFunc(this, orderId))
                .map(ResultUnwrapper())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate {AlertLayout.detachFrom(activity.window) }
                .subscribe({ result ->
                    logMessage { result }
                    // valueOf needs the status to match an OrderStatus constant name exactly. For
                    // example, "SUCCESS" selects the first branch, and any constant without its
                    // own branch falls to the else toast.
                    when (OrderStatus.valueOf(result.order.status)) {
                        OrderStatus.SUCCESS -> {
                            toast("支付成功")
                            // The balance from the confirmation result replaces the one loaded in
                            // onViewCreated, and the same value is posted to other subscribers.
                            view!!.findViewById<TextView>(R.id.balanceTextView).text = getString(R.string.balance_number, result.balance)
                            EventBus.getDefault().post(PurchaseSuccessEvent(result.balance))
                        }
                        OrderStatus.CLOSED -> toast("支付关闭")
                        OrderStatus.UNPAID -> toast("支付取消")
                        OrderStatus.WAITING_FOR_CONFIRM -> toast("等待确认")
                        else -> toast("支付失败")
                    }
                }, {
                    // Any error from payment, confirmation or unwrapping lands here, giving a
                    // failure toast and then ErrorHandler.handle.
                    toast("支付失败")
                    ErrorHandler.handle(it)
                })
                .let { addSubscription(it) }
    }

    override fun onPause() {
        super.onPause()

        // Removes the progress alert if the fragment pauses mid-confirmation, since
        // doAfterTerminate runs only once the chain ends.
        AlertLayout.detachFrom(activity.window)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Creates the fragment and adds it over the activity's content view in a back-stack
         * transaction. commit is asynchronous, so the returned fragment has no view yet.
         */
        fun newInstance(activity: FragmentActivity): PurchaseFragment {
            val fragment = PurchaseFragment()

            // The animations are right_in on enter and right_out on pop exit, with none for the
            // other two.
            activity.supportFragmentManager.beginTransaction()
                    .addToBackStack(null)
                    .setCustomAnimations(R.anim.right_in, 0, 0, R.anim.right_out)
                    .add(android.R.id.content, fragment)
                    .commit()

            return fragment
        }
    }
}

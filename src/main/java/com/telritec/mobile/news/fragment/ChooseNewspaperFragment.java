package com.telritec.mobile.news.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.app.AppManager;
import com.telritec.mobile.news.entity.BillingItem;
import com.telritec.mobile.news.factory.builder.AccessManagerFactory;
import com.telritec.mobile.news.manager.InAppPurchaseManager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Newspaper choice: what the user can buy to read the paid articles (the newspaper of the day, and
 * a pass when the title uses passes), each with its purchase button, which runs the in-app
 * purchase through {@link InAppPurchaseManager}. A success reaches the screen through
 * IInAppPurchase.onInAppPurchaseSuccess.
 */
public class ChooseNewspaperFragment extends Fragment {

    private static final String TAG = ChooseNewspaperFragment.class.getSimpleName();

    private static final String ARG__CONTEXT = "arg.choose_newspaper_context";

    /**
     * Product ids of the in-app purchases.
     */
    private static final String SKU__NEWSPAPER = "newspaper_daily";
    private static final String SKU__PASS = "pass_24h";

    private static final double PRICE__NEWSPAPER = 1.20;
    private static final double PRICE__PASS = 0.99;

    /**
     * Where the choice is shown: over an article (it then replaces the login form of the paywall
     * overlay) or on the authentication screen.
     */
    public enum ChooseNewspaperFragmentContext {
        ARTICLE,
        STANDARD
    }

    private ChooseNewspaperFragmentContext mChooseNewspaperFragmentContext;

    /**
     * @param context where the choice is shown.
     * @return a new instance of the fragment.
     */
    public static ChooseNewspaperFragment newInstance(ChooseNewspaperFragmentContext context) {
        ChooseNewspaperFragment fragment = new ChooseNewspaperFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG__CONTEXT, context);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mChooseNewspaperFragmentContext = (ChooseNewspaperFragmentContext) getArguments().getSerializable(ARG__CONTEXT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_newspaper, container, false);

        ViewGroup viewGroupItems = (ViewGroup) view.findViewById(R.id.linearLayout_billing_items);
        NumberFormat priceFormat = NumberFormat.getCurrencyInstance(AppManager.getLocale());
        for (BillingItem billingItem : getBillingItems()) {
            View itemView = inflater.inflate(R.layout.item_billing, viewGroupItems, false);
            ((TextView) itemView.findViewById(R.id.textView_label)).setText(billingItem.getLabel());
            ((TextView) itemView.findViewById(R.id.textView_price)).setText(priceFormat.format(billingItem.getPrice()));
            Button button = (Button) itemView.findViewById(R.id.button);
            button.setText(billingItem.getButtonLabel());
            button.setOnClickListener(new OnPurchaseClickListener(billingItem));
            viewGroupItems.addView(itemView);
        }

        // Back to the login form
        view.findViewById(R.id.button_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChooseNewspaperFragmentContext.ARTICLE == mChooseNewspaperFragmentContext
                        && getParentFragment() instanceof AbstractArticleDetailFragment) {
                    ((AbstractArticleDetailFragment) getParentFragment()).hideViewNewspaperBillingSelectView();
                } else {
                    getFragmentManager().popBackStack();
                }
            }
        });
        return view;
    }

    /**
     * @return the items on sale: the newspaper of the day, and the pass when the title uses passes.
     */
    private List<BillingItem> getBillingItems() {
        List<BillingItem> billingItems = new ArrayList<>();

        BillingItem newspaper = new BillingItem();
        newspaper.setLabel(getString(R.string.chooseNewspaper_item_newspaper));
        newspaper.setPrice(PRICE__NEWSPAPER);
        newspaper.setButtonLabel(getString(R.string.chooseNewspaper_button_buy));
        newspaper.setIAPType(InAppPurchaseManager.IAPType.NEWSPAPER);
        billingItems.add(newspaper);

        if (AccessManagerFactory.getInstance().usePass()) {
            BillingItem pass = new BillingItem();
            pass.setLabel(getString(R.string.chooseNewspaper_item_pass));
            pass.setPrice(PRICE__PASS);
            pass.setButtonLabel(getString(R.string.chooseNewspaper_button_activate));
            pass.setIAPType(InAppPurchaseManager.IAPType.PASS);
            billingItems.add(pass);
        }
        return billingItems;
    }

    private class OnPurchaseClickListener implements View.OnClickListener {

        private final BillingItem mBillingItem;

        OnPurchaseClickListener(BillingItem billingItem) {
            mBillingItem = billingItem;
        }

        @Override
        public void onClick(View v) {
            String sku = InAppPurchaseManager.IAPType.PASS == mBillingItem.getIAPType() ? SKU__PASS : SKU__NEWSPAPER;
            InAppPurchaseManager.purchase(getActivity(), sku, mBillingItem.getIAPType());
        }
    }
}

/*
 * Dialog that lists account ids for switching and offers a way to create a new account.
 * newInstance stores the ids as a long array in the arguments, onCreate copies them back into
 * mAccounts, and onViewCreated hands that list to the adapter before creating and attaching the
 * presenter. Choosing a row records an event, sets the current account through the presenter,
 * reloads the host activity and closes the dialog.
 */
package gtt.android.apps.bali.view.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import gtt.android.apps.bali.R;
import gtt.android.apps.bali.presenter.AccountsDialogPresenter;
import gtt.android.apps.bali.view.BaseDialogFragment;
import gtt.android.apps.bali.view.account_create.AccountCreateActivity;
import gtt.android.apps.bali.view.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class AccountsDialog extends BaseDialogFragment
        implements AccountsDialogView, OnAccountSelectedListener {

    private static final String TAG = "AccountsDialog";
    private static final String ACCOUNTS = "accounts";

    @BindView(R.id.accounts_recycler)
    RecyclerView mRecyclerView;

    @BindView(R.id.create_account_button)
    View mCreateAccountButton;

    AccountsAdapter mAdapter;
    AccountsDialogPresenter mPresenter;
    private List<Long> mAccounts = new ArrayList<>();

    /**
     * Each Long is unboxed into a primitive array because Bundle stores long[]; a null element
     * throws NullPointerException here.
     */
    public static AccountsDialog newInstance(List<Long> accounts) {
        AccountsDialog dialog = new AccountsDialog();
        Bundle args = new Bundle();
        long[] array = new long[accounts.size()];
        for (int i = 0; i < accounts.size(); ++i) {
            array[i] = accounts.get(i);
        }
        args.putLongArray(ACCOUNTS, array);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        // With no arguments or no stored array, mAccounts stays empty and the list shows no rows.
        if (args != null) {
            long[] accounts = args.getLongArray(ACCOUNTS);
            if (accounts == null) {
                return;
            }
            for (long acc : accounts) {
                mAccounts.add(acc);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecycler();
        setupCreateButton();
        // A new presenter is made on each view creation with the fragment's context, then given
        // this dialog as its view.
        mPresenter = new AccountsDialogPresenter(getContext());
        mPresenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
        mPresenter.onDestroy();
    }

    private void setupRecycler() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(
                new DividerItemDecoration(ContextCompat.getDrawable(getActivity(),
                R.drawable.divider), true, true)
        );
        // A cache size of 0 makes the recycler rebind rows that scroll back into view rather than
        // reusing cached ones.
        mRecyclerView.setItemViewCacheSize(0);
        // The adapter shares mAccounts by reference, so it shows whatever onCreate put there.
        mAdapter = new AccountsAdapter(mAccounts, this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setupCreateButton() {
        mCreateAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens account creation from the host activity and closes this dialog.
                Intent intent = new Intent(getContext(), AccountCreateActivity.class);
                getActivity().startActivity(intent);
                dismiss();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_accounts;
    }

    @Override
    public void onAccountSelected(long accountId) {
        // The new id is stored through the presenter before reload is called, and the dialog is
        // dismissed last.
        getBaliActivity().trackEvent(false, "Account is changed", null);
        mPresenter.setCurrentAccountId(accountId);
        getBaliActivity().reload();
        dismiss();
    }
}

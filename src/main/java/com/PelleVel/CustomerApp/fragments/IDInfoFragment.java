package com.PelleVel.CustomerApp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.adapter.IdInformationAdapter;
import com.PelleVel.CustomerApp.models.SavedBidderResponseModel;
import com.PelleVel.CustomerApp.utils.AppUtilities;

import java.util.List;

/**
 * Page 1 of the saved registration info: the saved ID cards, photo and credit cards, listed by
 * IdInformationAdapter. With no list the page shows an empty text.
 */
public class IDInfoFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private TextView txtEmpty;
    private List<SavedBidderResponseModel.IdCards> idCards;
    private IDActionListener listener;

    public static IDInfoFragment newInstance() {
        return new IDInfoFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_id_info, container, false);
        recyclerView = view.findViewById(R.id.recycler_view_id_info);
        txtEmpty = view.findViewById(R.id.txt_empty_id_info);
        AppUtilities.changeAllFontsToMuseoSans500(getContext(), view);
        setupIdList();
        return view;
    }

    /**
     * The list is the host's own, so rows the adapter removes are gone from the host too.
     */
    public void setIdCards(List<SavedBidderResponseModel.IdCards> idCards) {
        this.idCards = idCards;
    }

    public void setListener(IDActionListener listener) {
        this.listener = listener;
    }

    private void setupIdList() {
        if (idCards == null) {
            txtEmpty.setVisibility(View.VISIBLE);
            return;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter's dialogs need the HomeActivity host as context.
        IdInformationAdapter idInformationAdapter = new IdInformationAdapter(getActivity(), idCards);
        idInformationAdapter.setListener(new IdInformationAdapter.IdCardsDeleteListener() {
            @Override
            public void onUserDeletedAllId() {
                // -1 tells the host that every ID entry is gone.
                txtEmpty.setVisibility(View.VISIBLE);
                listener.onIdRemoved(-1);
            }
        });
        recyclerView.setAdapter(idInformationAdapter);
    }

    public interface IDActionListener {
        /**
         * -1 when every ID entry is removed; otherwise the id of the credit card removed.
         */
        void onIdRemoved(int position);
    }
}

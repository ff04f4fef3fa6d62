/*
 * Turns signing logs into a report list with up to two groups: a success heading followed by its
 * documents, then an error heading followed by failed documents. Each group appears only if it has
 * logs. Headings are marker strings and entries are SigningLog objects, and getItemViewType maps
 * these to types 0–3 for creation and binding. The group sizes are counted once in the constructor
 * and later fill in the heading texts, while items stay fixed after construction.
 */
package com.fenteto.certum.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenteto.certum.simplysign.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.model.SigningLog;

public class ReportViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The markers are found with equals, so the two strings only need to differ from each other.
     */
    private static final String VIEW_HOLDER_SUCESS_UP = "VIEW_HOLDER_SCUCCESS_UP";
    private static final String VIEW_HOLDER_ERROR_UP = "VIEW_HOLDER_ERROR_UP";

    private List<Object> items = new ArrayList<>();
    /**
     * Totals for each group, set in the constructor. They stay 0 for an empty group.
     */
    private int errorCount;
    private int successCount;

    public ReportViewAdapter(List<SigningLog> logs) {
        List<SigningLog> successSignatures = new ArrayList<>();
        List<SigningLog> errorSignatures = new ArrayList<>();

        // Each log goes to exactly one group according to isSuccess.
        for (SigningLog signingLog : logs) {
            if (signingLog.isSuccess()) {
                successSignatures.add(signingLog);
            } else {
                errorSignatures.add(signingLog);
            }
        }

        int size = successSignatures.size();
        if (size != 0) {
            items.add(VIEW_HOLDER_SUCESS_UP);
            // Reversing puts the last log of the input first in each group.
            Collections.reverse(successSignatures);
            successCount = size;
            // Successful documents are listed only when there are fewer than 5. For example, 7
            // successes add only the heading, although successCount is still 7.
            if (successCount < 5) {
                items.addAll(successSignatures);
            }
        }

        size = errorSignatures.size();
        if (size != 0) {
            items.add(VIEW_HOLDER_ERROR_UP);
            Collections.reverse(errorSignatures);
            errorCount = size;
            // Failed documents are always listed in full, whatever their count.
            items.addAll(errorSignatures);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns 0 for the success marker, 1 or 3 for a success or failed log, and 2 for the
     * remaining item, which is the error marker.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        boolean isSuccessUp = item.equals(VIEW_HOLDER_SUCESS_UP);
        boolean isLog = item instanceof SigningLog;

        if (isSuccessUp) {
            return 0;
        } else if (isLog) {
            boolean isSuccess = ((SigningLog) item).isSuccess();
            if (isSuccess) {
                return 1;
            } else {
                return 3;
            }
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        boolean isSuccessUp = holder instanceof ViewHolderReportSuccessUp;
        Context context = holder.itemView.getContext();

        if (isSuccessUp) {
            String textSuccessUp = context.getResources().getString(R.string.report_adapter_result_document_signed);
            // A count of 1 gets the singular text, and any count above 1 gets the plural text.
            if (successCount > 1) {
                textSuccessUp = context.getResources().getString(R.string.report_adapter_result_documents_signed);
            }
            ((ViewHolderReportSuccessUp) holder).setSuccessUpText(textSuccessUp);
        } else if (holder instanceof ViewHolderReportSuccess) {
            SigningLog log = (SigningLog) items.get(position);
            ((ViewHolderReportSuccess) holder).setSuccessSignatureText(log.getName());
        } else if (holder instanceof ViewHolderReportErrorUp) {
            // The plural form is chosen by errorCount, and the number is put directly in front of
            // it. For example, 3 gives "3" followed by the form for 3.
            String errorUp = context.getResources().getQuantityString(R.plurals.report_adapter_documents_signed_error, errorCount);
            String errorUpText = String.valueOf(errorCount) + errorUp;
            ((ViewHolderReportErrorUp) holder).setErrorUpText(errorUpText);
        } else if (holder instanceof ViewHolderReportError) {
            SigningLog log = (SigningLog) items.get(position);
            ((ViewHolderReportError) holder).setErrorSignatureText(log.getName());
        }
    }

    /**
     * getItemViewType only yields 0 to 3, and the switch has a case for each of them.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view;

        switch (viewType) {
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.item_report_succes_up, parent, false);
                return new ViewHolderReportSuccessUp(view);
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.item_report_success, parent, false);
                return new ViewHolderReportSuccess(view);
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.item_report_error_up, parent, false);
                return new ViewHolderReportErrorUp(view);
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.item_report_error, parent, false);
                return new ViewHolderReportError(view);
        }
        return null;
    }

    /**
     * Holds the success heading's text. The adapter fills it from successCount, not from a list
     * item.
     */
    static class ViewHolderReportSuccessUp extends RecyclerView.ViewHolder {

        @BindView(R.id.text_success_up) protected TextView textSuccessUp;

        private ViewHolderReportSuccessUp(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void setSuccessUpText(String text) {
            textSuccessUp.setText(text);
        }
    }

    /**
     * Shows the name of one successfully signed document.
     */
    static class ViewHolderReportSuccess extends RecyclerView.ViewHolder {

        @BindView(R.id.text_success_signature) protected TextView textSuccessSignature;

        private ViewHolderReportSuccess(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void setSuccessSignatureText(String text) {
            textSuccessSignature.setText(text);
        }
    }

    /**
     * Holds the error heading, whose text starts with the failure count.
     */
    static class ViewHolderReportErrorUp extends RecyclerView.ViewHolder {

        @BindView(R.id.text_error_up) protected TextView textErrorUp;

        private ViewHolderReportErrorUp(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void setErrorUpText(String text) {
            textErrorUp.setText(text);
        }
    }

    /**
     * Shows the name of one document that failed to sign.
     */
    static class ViewHolderReportError extends RecyclerView.ViewHolder {

        @BindView(R.id.text_error_signature) protected TextView textErrorSignature;

        private ViewHolderReportError(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void setErrorSignatureText(String text) {
            textErrorSignature.setText(text);
        }
    }
}

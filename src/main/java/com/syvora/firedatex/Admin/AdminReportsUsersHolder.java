/*
 * Binds a ReportClass to a reports row. The constructor finds the image view and two text views
 * once. setItem puts report_texts and report_info into the text views and sends report_image to
 * Picasso. The post and comment holders subclass it without overriding anything, so all three
 * report lists bind rows the same way.
 */
package com.syvora.firedatex.Admin;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.syvora.firedatex.R;
import com.syvora.firedatex.Settings.ReportClass;

/**
 * One row of a reports list: the reported image and text and the reasons given. The post and
 * comment report holders reuse it.
 */
public class AdminReportsUsersHolder extends RecyclerView.ViewHolder {

    ImageView imageViewAdminReportImage;
    TextView textViewAdminReportTexts, textViewAdminReportInfo;

    public AdminReportsUsersHolder(View itemView) {
        super(itemView);
        imageViewAdminReportImage = itemView.findViewById(R.id.imageViewAdminReportImage);
        textViewAdminReportTexts = itemView.findViewById(R.id.textViewAdminReportTexts);
        textViewAdminReportInfo = itemView.findViewById(R.id.textViewAdminReportInfo);
    }

    public void setItem(ReportClass reportClass) {
        textViewAdminReportTexts.setText(reportClass.getReport_texts());
        // The info line is set on every bind, even when its value is null, so a recycled row never
        // keeps the previous report's reasons.
        textViewAdminReportInfo.setText(reportClass.getReport_info());
        // Picasso is called only for a non-null, non-empty image value.
        if (reportClass.getReport_image() != null && !reportClass.getReport_image().equals("")) {
            Picasso.get().load(reportClass.getReport_image()).into(imageViewAdminReportImage);
        }
    }
}

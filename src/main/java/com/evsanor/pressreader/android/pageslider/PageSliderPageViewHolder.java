/*
 * Row holder for the slider: a left and a right PageSliderPageView, plus a section label, a
 * current-section marker and a divider for each side, and one shared label spanning both. build
 * binds both page views, marks each side that continues the current page's section, and then
 * settles the labels. Each side is set through setPageGroupName, and when both pages share a
 * section and either label would show, the shared label replaces the two. setSectionName chooses
 * gravity and where text is cut with an ellipsis from the layout direction and the characters in
 * the name.
 */
package com.evsanor.pressreader.android.pageslider;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.newspaperview.R;

class PageSliderPageViewHolder extends RecyclerView.ViewHolder {

	public final TextView txtSectionName;
	public final TextView txtSectionNameRight;
	public final TextView txtSectionNameDouble;
	public PageSliderPages item;
	public PageSliderPageView pageView;
	public PageSliderPageView pageViewRight;
	/**
	 * The dividers may be missing from a layout and are null-checked, unlike the markers.
	 */
	public View dividerSection;
	public View dividerSectionRight;
	public View currentSection;
	public View currentSectionRight;

	public PageSliderPageViewHolder(View itemView) {
		super(itemView);

		txtSectionName = itemView.findViewById(R.id.txt_section);
		txtSectionNameRight = itemView.findViewById(R.id.txt_section_right);
		txtSectionNameDouble = itemView.findViewById(R.id.txt_section_double);

		pageView = itemView.findViewById(R.id.page_slider_page_view);
		pageViewRight = itemView.findViewById(R.id.page_view_right);

		currentSection = itemView.findViewById(R.id.section_left);
		currentSectionRight = itemView.findViewById(R.id.section_right);

		dividerSection = itemView.findViewById(R.id.divider_left);
		dividerSectionRight = itemView.findViewById(R.id.divider_right);
	}

	protected void setPageGroupName(Page page, TextView txtSectionName) {
		// Outside tablet mode, or for an empty side, the label is hidden but keeps its space.
		if (!GlobalConfiguration.isTablet() || page == null) {
			txtSectionName.setVisibility(View.INVISIBLE);
			return;
		}

		// A section equal to the page number as text means the page has no named section.
		if (!String.valueOf(page.getNumber()).equals(page.getSection())) {

			setSectionName(page, txtSectionName);

			Page stripPage;
			if (page.getLayout().isRightToLeft())
				stripPage = page.getNextPage();
			else
				stripPage = page.getPrevPage();

			// Shown only when the page before this one in reading order is absent or in another
			// section. For left-to-right pages 3 and 4 both in one section, page 4's previous page
			// matches, so its label is hidden.
			txtSectionName.setVisibility(stripPage != null && stripPage.getSection().equals(page.getSection()) ? View.INVISIBLE : View.VISIBLE);
		} else
			txtSectionName.setVisibility(View.INVISIBLE);
	}

	public static void setSectionName(Page page, TextView txtSectionName) {
		// Defaults: right-to-left layouts align right and cut at the start, others keep default
		// gravity and cut at the end.
		TextUtils.TruncateAt ellipse = page.getLayout().isRightToLeft() ? TextUtils.TruncateAt.START : TextUtils.TruncateAt.END;
		int gravity = page.getLayout().isRightToLeft() ? Gravity.RIGHT : Gravity.NO_GRAVITY;

		String sectionName = page.getSection();
		if (page.getLayout().isRightToLeft()) {
			// In a right-to-left layout, the first character of any of the four right-to-left
			// directionality classes moves the cut to the end and stops the scan; a name with only
			// left-to-right characters keeps the cut at the start.
			for (int i = 0; i < sectionName.length(); ++i) {
				boolean stop = false;
				if (Character.getDirectionality(sectionName.charAt(i)) == Character.DIRECTIONALITY_RIGHT_TO_LEFT) {
					ellipse = TextUtils.TruncateAt.END;
					stop = true;
				}

				if (Character.getDirectionality(sectionName.charAt(i)) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
					ellipse = TextUtils.TruncateAt.END;
					stop = true;
				}

				if (Character.getDirectionality(sectionName.charAt(i)) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING) {
					ellipse = TextUtils.TruncateAt.END;
					stop = true;
				}

				if (Character.getDirectionality(sectionName.charAt(i)) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE) {
					ellipse = TextUtils.TruncateAt.END;
					stop = true;
				}

				if (stop)
					break;
			}
		}

		// Gravity and ellipsis are set only when they differ from the current values.
		if (txtSectionName.getGravity() != gravity)
			txtSectionName.setGravity(gravity);

		if (!ellipse.equals(txtSectionName.getEllipsize()))
			txtSectionName.setEllipsize(ellipse);

		txtSectionName.setText(sectionName);
	}

	public void cleanup() {
		// Drops the bound item and disposes any pending image loads on both page views.
		item = null;
		if (pageView != null)
			pageView.cancelLoadImage();

		if (pageViewRight != null)
			pageViewRight.cancelLoadImage();
	}

	public void build(PageSliderController controller, PageSliderPages item, Page currentPage) {

		this.item = item;

		// Holders are reused across positions, so alpha and the shared label text are reset before
		// each bind.
		txtSectionName.setAlpha(1.0f);
		txtSectionNameRight.setAlpha(1.0f);
		txtSectionNameDouble.setAlpha(1.0f);
		txtSectionNameDouble.setText("");

		pageView.build(controller, this.item.page, currentPage);
		pageViewRight.build(controller, this.item.pageNext, currentPage);

		// Section items are compared by identity with this selected item below.
		PageSliderSection selectedSection = controller.getSectionItemByPage(currentPage);

		// current left page and next page is in the same section
		if (item.page != null && currentPage != null && item.page.getSection().equals(currentPage.getSection()) &&
				controller.getSectionItemByPage(item.page) == selectedSection &&
				item.page.getPrevPage() != null && !TextUtils.isEmpty(item.page.getPrevPage().getSection()) &&
				item.page.getPrevPage().getSection().equals(currentPage.getSection())) {
			// The left marker also requires the previous page to be in the current section, so it
			// links this item to the one before it; otherwise the divider shows.
			currentSection.setVisibility(View.VISIBLE);
			if (dividerSection != null)
				dividerSection.setVisibility(View.INVISIBLE);
		} else {
			currentSection.setVisibility(View.INVISIBLE);
			if (dividerSection != null)
				dividerSection.setVisibility(View.VISIBLE);
		}

		// current right page and next page is in the same section
		if (item.pageNext != null && currentPage != null && item.pageNext.getSection().equals(currentPage.getSection()) &&
				controller.getSectionItemByPage(item.pageNext) == selectedSection &&
				item.pageNext.getNextPage() != null && !TextUtils.isEmpty(item.pageNext.getNextPage().getSection()) &&
				item.pageNext.getNextPage().getSection().equals(currentPage.getSection())) {
			// The same test on the right side uses the right page's next page, linking this item
			// to the one after it.
			currentSectionRight.setVisibility(View.VISIBLE);
			if (dividerSectionRight != null)
				dividerSectionRight.setVisibility(View.INVISIBLE);
		} else {
			currentSectionRight.setVisibility(View.INVISIBLE);
			if (dividerSectionRight != null)
				dividerSectionRight.setVisibility(View.VISIBLE);
		}

		setPageGroupName(this.item.page, txtSectionName);
		setPageGroupName(this.item.pageNext, txtSectionNameRight);

		// When both pages share a section and either side label would show, one shared label
		// replaces them and both side labels are hidden.
		if (this.item.page != null && this.item.pageNext != null && this.item.page.getSection().equals(this.item.pageNext.getSection()) &&
				(txtSectionName.getVisibility() == View.VISIBLE || txtSectionNameRight.getVisibility() == View.VISIBLE)) {

			setSectionName(this.item.page, txtSectionNameDouble);
			txtSectionNameDouble.setVisibility(View.VISIBLE);
			txtSectionName.setVisibility(View.INVISIBLE);
			txtSectionNameRight.setVisibility(View.INVISIBLE);
		} else
			txtSectionNameDouble.setVisibility(View.INVISIBLE);
	}

}

package com.cyveno.android.yj.logic;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Removes goods or a story from the user's favourites; type is "GOODS" or "STORY" and linkId the
 * goodsHeadId or storyId. The views of the tapped row travel with the request so the answer can
 * update them.
 */
public class CancelFavoritesRequest extends BaseYijiRequest<Object> {
	/**
	 * Never sent; both stay null unless set, and the answer handler reads them back from the
	 * request.
	 */
	private ImageView imgView;
	private TextView txtView;

	public CancelFavoritesRequest(IResponseHandler respHandler, Context ctx, String linkId, String type) {
		super(respHandler, ctx);
		service = "/myFavorites/cancelFavorites.do";
		needTgt = true;
		// Same parameters as SaveFavorRequest; only the service path differs, so keep both in
		// step.
		customerParamsName = "favoritesInfo";
		setParameter("linkId", linkId);
		setParameter("type", type);
	}

	public ImageView getImgView() {
		return imgView;
	}

	public void setImgView(ImageView imgView) {
		this.imgView = imgView;
	}

	public TextView getTxtView() {
		return txtView;
	}

	public void setTxtView(TextView txtView) {
		this.txtView = txtView;
	}
}

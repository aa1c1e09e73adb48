/*
 * A minimal recycler holder that binds the cover ImageView, found by the video cover id, through
 * Butter Knife in its constructor; the card holders build on it.
 */
package dorrono.com.activity.ui.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import dorrono.com.activity.R;

public class CoverViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.video_cover_id)
    public ImageView coverImageView;

    public CoverViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}

/*
 * A plain RecyclerView holder that binds its subclass's annotated fields against the item view
 * during construction.
 */
package dorrono.com.activity.ui.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}

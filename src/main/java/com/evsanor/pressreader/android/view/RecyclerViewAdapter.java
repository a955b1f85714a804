/*
 * Base adapter that frees cleanable view holders when they are recycled and offers a
 * bounds-checked item refresh.
 */
package com.evsanor.pressreader.android.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

   /**
    * Hook for subclasses to release memory; does nothing by default.
    */
   public void onTrimMemory() {

   }

   @Override
   public void onViewRecycled(@NonNull VH holder) {
      // Cleaning runs before the superclass hook.
      if (holder instanceof ViewHolderCleanable) {
         ((ViewHolderCleanable)holder).clean();
      }
      super.onViewRecycled(holder);
   }

   /**
    * Ignores a null adapter or an out-of-range position, e.g. position 5 with 5 items.
    */
   public static void notifyItemChanged(RecyclerView.Adapter adapter, int position) {
      if ((adapter != null) && (position >= 0) && (adapter.getItemCount() > position)) {
         adapter.notifyItemChanged(position);
      }
   }

}

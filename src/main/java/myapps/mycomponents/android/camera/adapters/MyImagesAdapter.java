package myapps.mycomponents.android.camera.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

/**
 * Lists the captured images, one reduced copy of each in the row layout's ImageView.
 */
public class MyImagesAdapter extends ArrayAdapter<Uri> {

    private final int resource;

    public MyImagesAdapter(Context context, int resource) {
        super(context, resource);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        // A camera picture is far larger than a row, so it is read at an eighth of its size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 8;
        ((ImageView) convertView).setImageBitmap(BitmapFactory.decodeFile(getItem(position).getPath(), options));
        return convertView;
    }
}

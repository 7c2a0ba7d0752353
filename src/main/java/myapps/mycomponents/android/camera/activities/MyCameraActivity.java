package myapps.mycomponents.android.camera.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import myapps.mycomponents.android.camera.R;
import myapps.mycomponents.android.camera.adapters.MyImagesAdapter;
import myapps.mycomponents.android.camera.utils.MyCamUtil;
import myapps.mycomponents.android.dialog.abstracts.MyDialogEventsAdapter;
import myapps.mycomponents.android.dialog.activities.MyDialogActivity;
import myapps.mycomponents.android.quickaction.ActionItem;
import myapps.mycomponents.android.quickaction.QuickAction;

/**
 * Esta clase implementa las interacciones para la captura de imágenes.
 */
public class MyCameraActivity extends MyDialogActivity {

    /**
     * Links onActivityResult to the capture intent started in openCamera.
     */
    private final int REQUEST_CODE = 10;


    /**
     * Replaced on every openCamera call. onActivityResult adds whatever value it holds, so it must
     * stay unchanged from launching the camera until the result arrives.
     */
    private Uri fileUri; // file url to store image

    // Adaptador para manejar las imagenes
    private MyImagesAdapter adapter;
    /**
     * Item chosen in the list, which the delete confirmation removes. It is not cleared after
     * removal.
     */
    private Uri fileSelected;


    // Quick Action para manejar el menu contextual.
    private QuickAction quickAction;

    // Dialog Events
    private CameraDialogEvents dialogEvents;

    // Número de imagenes.
    private int count;

    // MEdia Request
    private int mediaTypeRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Seteamos la vista
        setContentView(R.layout.activity_camera);

        // Obtenemos el tipo de media requerida.

        mediaTypeRequest = getIntent().getIntExtra(MyCamUtil.MEDIA_TYPE_REQUEST,
                MyCamUtil.MEDIA_TYPE_IMAGE);

        // Any media type other than image or video falls back to image.
        if (mediaTypeRequest != MyCamUtil.MEDIA_TYPE_IMAGE &&
                mediaTypeRequest != MyCamUtil.MEDIA_TYPE_VIDEO) {
            mediaTypeRequest = MyCamUtil.MEDIA_TYPE_IMAGE;
        }

        // Obtenemos el número de imagenes que se requieren.
        count = getIntent().getIntExtra(MyCamUtil.MEDIA_COUNT, 0);

        dialogEvents = new CameraDialogEvents();


         // Creamos el adaptador
        adapter = new MyImagesAdapter(this, R.layout.list_images);

        ListView listCamera = (ListView) findViewById(R.id.listCamera);

        listCamera.setAdapter(adapter);

        listCamera.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fileSelected = adapter.getItem(position);
                // quickAction is assigned later in onCreate. Clicks only arrive after onCreate
                // returns, so it is set by then.
                quickAction.show(view);
            }
        });

        // Quick Action
        quickAction = new QuickAction(this);

        quickAction.addActionItem(new ActionItem(1, getString(R.string.st_delete),
                ContextCompat.getDrawable(this, R.drawable.delete_image)));

        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction quickAction, int pos, int actionId) {
                // The only action item is the delete item, so pos and actionId are not checked.
                showConfirm(getString(R.string.app_name), "Realmente desea eliminar la imagen seleccionada",
                        dialogEvents);
            }
        });

        // Abrimos la camara, salvo al recrear la pantalla: la camara ya esta abierta y su resultado
        // se guarda en el archivo pedido antes.
        if (savedInstanceState == null) {
            openCamera();
        } else {
            fileUri = savedInstanceState.getParcelable("file_uri");
            adapter.addAll(savedInstanceState.<Uri>getParcelableArrayList("images"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Guardamos el archivo pedido a la camara y las imagenes ya tomadas.
        ArrayList<Uri> images = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) images.add(adapter.getItem(i));
        outState.putParcelable("file_uri", fileUri);
        outState.putParcelableArrayList("images", images);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // On success, the captured file is added and the camera reopens in a loop until count is
        // reached. On cancel, the activity finishes only if nothing has been captured; otherwise
        // the list stays open.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Si Existe una imagen y el adaptador no es nulo.
                if (adapter != null) {

                    // Agregamos la imagen en uri al adaptador.
                    adapter.add(fileUri);

                    // Notificamos al adaptador.
                    adapter.notifyDataSetChanged();

                    // Obtenemos el número de imagenes.
                    if (count > 0 && adapter.getCount() >= count) {
                        // Returning here prevents the camera from reopening once the requested
                        // number of images is reached.
                        sendImages(); // Enviamos las imágenes.
                        return;
                    }

                }
                openCamera(); // Abrimos la camara nuevamente.
            } else {
                if (adapter == null || adapter.isEmpty())
                    sendImages();
            }

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.camera, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_add_image) {
            openCamera();
            return true;
        }

        // sendImages finishes the activity, but the call still falls through to super.
        if (id == R.id.action_send_images) {
            sendImages();
        }


        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // With images present, back asks whether to keep them. With none, it finishes with an
        // empty result.
        if (adapter != null && !adapter.isEmpty()) {
            showConfirm(getString(R.string.app_name),
                    "Desea salir y guardar las imagenes", new DialogEvents());
        } else {
            sendImages();
        }
    }

    /**
     * Always returns RESULT_OK. The RESPONSE_DATA extra holds file paths and is present only when
     * at least one image exists, so callers must handle its absence.
     */
    private void sendImages() {
        Intent intent = new Intent();
        if (adapter != null && !adapter.isEmpty()) {
            final int CANT = adapter.getCount();
            String[] paths = new String[CANT];
            for (int i = 0; i < CANT; i++) {
                Uri uri = adapter.getItem(i);
                paths[i] = uri.getPath();
            }
            intent.putExtra(MyCamUtil.RESPONSE_DATA, paths);
        }
        setResult(RESULT_OK, intent);
        finish();
    }


    // CAMERA
    private void openCamera() {
        // If no app handles the capture intent, or no file can be made for the capture, nothing
        // starts and no result ever arrives.
        Intent intent = new Intent(mediaTypeRequest == MyCamUtil.MEDIA_TYPE_VIDEO
                ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        fileUri = getOutputMediaFileUri(mediaTypeRequest); // create a file to save the image
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file
                // name
        if (fileUri != null && intent.resolveActivity(getPackageManager()) != null)
            startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Create a file Uri for saving an image or video, or null when no file can be made.
     */
    private Uri getOutputMediaFileUri(int type) {
        File mediaFile = getOutputMediaFile(type);
        return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }

    /**
     * Create a File for saving an image or video.
     */
    private File getOutputMediaFile(int type) {
        // Returns null when the directory cannot be created or the type is neither image nor
        // video. The name has one-second resolution (IMG_yyyyMMdd_HHmmss.jpg), so two captures in
        // the same second get the same file.
        File mediaFile = null;
        String fileName = "Media" + File.separator;

        if (type == MyCamUtil.MEDIA_TYPE_IMAGE) {
            fileName = fileName + "image";
        } else if (type == MyCamUtil.MEDIA_TYPE_VIDEO) {
            fileName = fileName + "video";
        } else {
            fileName = fileName + "other";
        }

        // One folder per media type under the app name, for example
        // <external>/<app_name>/Media/image.
        File mediaStorageDir = new File(
                Environment.getExternalStorageDirectory(),
                getString(R.string.app_name) + File.separator + fileName);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.d(getString(R.string.app_name), "failed to create directory");
        } else {
            // Create a media file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            if (type == MyCamUtil.MEDIA_TYPE_IMAGE) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_"
                        + timeStamp + ".jpg");
            } else if (type == MyCamUtil.MEDIA_TYPE_VIDEO) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_"
                        + timeStamp + ".mp4");
            }
        }

        return mediaFile;
    }

    private class CameraDialogEvents extends MyDialogEventsAdapter {
        @Override
        public void onPositiveAction() {
            if(fileSelected != null) {
                adapter.remove(fileSelected);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private class DialogEvents extends MyDialogEventsAdapter {
        @Override
        public void onPositiveAction() {
            // Keeps the captured images and returns them.
            sendImages();
        }
        @Override
        public void onNegativeAction() {
            // Empties the list first so sendImages returns no paths.
            if (adapter != null) {
                adapter.clear();
                adapter.notifyDataSetChanged();
            }
            sendImages();
        }
    }
    
}

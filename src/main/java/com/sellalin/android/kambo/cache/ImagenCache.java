package com.sellalin.android.kambo.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.sellalin.android.kambo.Exceptions.InvalidCountParamException;
import com.sellalin.android.kambo.R;
import com.sellalin.android.kambo.api.rest.PicturesProcessRest;
import com.sellalin.android.kambo.enumeration.TypeImagen;
import com.sellalin.android.kambo.model.DAO.ImagenDeleteDAO;
import com.sellalin.android.kambo.model.DAO.ImagenInsertCacheDAO;
import com.sellalin.android.kambo.model.DAO.ImagenSelectDAO;
import com.sellalin.android.kambo.model.DTO.Imagen;
import com.sellalin.android.kambo.util.GlobalContext;
import com.sellalin.android.kambo.util.context.ApplicationContextHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Resolves backend images by id, type and size: first from memory, then from the file named in the
 * IMAGEN table, then from the backend, keeping what the backend sent in all three places.
 */
public class ImagenCache {

    private static final String TAG = "ImagenCache";
    private static final String FOLDER = "imagen";

    /**
     * Shared by every screen, an eighth of the heap, keyed by resolveNameDiskNoExtentionDate.
     */
    private static final LruCache<String, Bitmap> MEMORY_CACHE =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Must stay in KiB to match the budget given to the constructor.
                    return bitmap.getByteCount() / 1024;
                }
            };

    /**
     * Files being read or written right now; a file is only written by whoever locked it.
     */
    private static final Set<String> LOCKED_FILES = Collections.synchronizedSet(new HashSet<String>());

    /**
     * When null, nothing is shown while loading and the view keeps its previous image.
     */
    private TypeImagenPreLoad typeImagenPreLoad;

    public ImagenCache() {
    }

    /**
     * What the view shows while its image is read from disk or fetched: AVATAR the default avatar,
     * GAME an empty view.
     */
    public void setTypeImagenPreLoad(TypeImagenPreLoad typeImagenPreLoad) {
        this.typeImagenPreLoad = typeImagenPreLoad;
    }

    /**
     * Shows the image on the view, at once from memory or later from disk or the backend. A null id
     * leaves the view as it was; so does an id the backend does not know, apart from the pre-load
     * image when one is set.
     */
    public void resolveImagen(ImageView imageView, String imageId, TypeImagen typeImagen, int width, int height) {
        if (imageId == null) {
            return;
        }
        Imagen imagen = newImagen(imageId, typeImagen, width, height);

        // The key has no date, so whatever version was cached for this id, type and size is a hit.
        Bitmap bitmap = MEMORY_CACHE.get(resolveNameDiskNoExtentionDate(imagen));
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }

        showPreLoad(imageView);

        // A weak reference, so a pending task does not keep a destroyed screen's view alive.
        WeakReference<ImageView> imageViewReference = new WeakReference<>(imageView);
        Imagen stored = findStored(imagen);
        if (stored != null) {
            // While this name is locked storeOnDisk skips writing, so the file being read is not
            // rewritten under the reader.
            lockFile(resolveNameDiskNoExtentionDate(stored));
            new DiskResolveTask().execute(new BeanImagenCache(stored, imageViewReference, this));
        } else {
            new RestResolveTask().execute(new BeanImagenCache(imagen, imageViewReference, this));
        }
    }

    /**
     * Same lookup as resolveImagen, waiting for the result; null when the image cannot be had. On
     * the main thread the lookup runs on a worker thread, since the network may not be used there.
     */
    public Bitmap resolveImagenSyncronic(String imageId, TypeImagen typeImagen, int width, int height) {
        if (imageId == null) {
            return null;
        }
        final Imagen imagen = newImagen(imageId, typeImagen, width, height);

        // Off the main thread the lookup runs in place and may block on disk and network.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return lookup(imagen);
        }
        FutureTask<Bitmap> task = new FutureTask<>(new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                return lookup(imagen);
            }
        });
        new Thread(task).start();
        try {
            // Blocks the main thread until the worker finishes, network included.
            return task.get();
        } catch (InterruptedException | ExecutionException e) {
            Log.e(TAG, "resolveImagenSyncronic " + imageId, e);
            return null;
        }
    }

    private Bitmap lookup(Imagen imagen) {
        String name = resolveNameDiskNoExtentionDate(imagen);
        Bitmap bitmap = MEMORY_CACHE.get(name);
        if (bitmap != null) {
            return bitmap;
        }
        Imagen stored = findStored(imagen);
        if (stored != null) {
            // An unreadable or undecodable file falls through to fetching from the backend.
            bitmap = getBitmapFormDisk(stored);
            if (bitmap != null) {
                addBitmapToMemoryCache(name, bitmap);
                return bitmap;
            }
        }
        return fetchAndStore(imagen);
    }

    /**
     * Fetches the bean's image from the backend (unless memory got it meanwhile) and shows it on
     * the bean's view. Runs off the main thread, inside RestResolveTask.
     */
    void callService(BeanImagenCache beanImagenCache) {
        Imagen imagen = beanImagenCache.getImagen();
        // Checked again because another request may have filled memory since resolveImagen looked.
        Bitmap bitmap = MEMORY_CACHE.get(resolveNameDiskNoExtentionDate(imagen));
        if (bitmap == null) {
            bitmap = fetchAndStore(imagen);
        }
        // On failure the view keeps the pre-load image.
        if (bitmap == null) {
            return;
        }
        imagen.setBitmap(bitmap);

        final Bitmap result = bitmap;
        final WeakReference<ImageView> imageViewReference = beanImagenCache.getImageView();
        // Views may only be touched on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The view may have been collected while the fetch ran; then nothing is shown.
                ImageView imageView = imageViewReference != null ? imageViewReference.get() : null;
                if (imageView != null) {
                    imageView.setImageBitmap(result);
                }
            }
        });
    }

    /**
     * Null when the file cannot be read or decoded.
     */
    Bitmap getBitmapFormDisk(Imagen imagen) {
        // The stream is closed on every path. Data BitmapFactory cannot decode gives null without
        // an exception.
        try (InputStream inputStream = new FileInputStream(new File(folder(), imagen.getName()))) {
            return BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            Log.e(TAG, "No se pudo leer " + imagen.getName(), e);
            return null;
        }
    }

    /**
     * Id, type and size, e.g. "58486d2f_4_100x100"; the file on disk adds its date and extension.
     */
    String resolveNameDiskNoExtentionDate(Imagen imagen) {
        return imagen.getIdBackend() + "_" + imagen.getType_imagen() + "_" + imagen.getWidth() + "x" + imagen.getHeight();
    }

    private String resolveNameDisk(Imagen imagen) {
        // getLastUpdate must be set first, or this throws; storeOnDisk sets it just before.
        return resolveNameDiskNoExtentionDate(imagen) + "_" + imagen.getLastUpdate().getTime() + ".png";
    }

    void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // The first bitmap stored under a key wins; a later one for the same key is dropped.
        if (MEMORY_CACHE.get(key) == null) {
            MEMORY_CACHE.put(key, bitmap);
        }
    }

    /**
     * @return false when the file was already locked
     */
    static boolean lockFile(String name) {
        return LOCKED_FILES.add(name);
    }

    static void unlockFile(String name) {
        LOCKED_FILES.remove(name);
    }

    private Imagen newImagen(String imageId, TypeImagen typeImagen, int width, int height) {
        Imagen imagen = new Imagen();
        imagen.setIdBackend(imageId);
        imagen.setType_imagen(typeImagen.getValue());
        imagen.setWidth(width);
        imagen.setHeight(height);
        return imagen;
    }

    private void showPreLoad(ImageView imageView) {
        if (typeImagenPreLoad == TypeImagenPreLoad.AVATAR) {
            imageView.setImageResource(R.drawable.avatar_default);
        } else if (typeImagenPreLoad == TypeImagenPreLoad.GAME) {
            imageView.setImageDrawable(null);
        }
    }

    /**
     * The IMAGEN row of this id, type and size, when its file is still on disk.
     */
    private Imagen findStored(Imagen imagen) {
        Imagen stored = (Imagen) new ImagenSelectDAO()
                .addParam(imagen.getIdBackend())
                .addParam(imagen.getType_imagen())
                .addParam(imagen.getWidth())
                .addParam(imagen.getHeight())
                .getSingleResult();
        // A row whose file is gone counts as absent, so the image is fetched again. The system may
        // empty the cache directory.
        if (stored != null && stored.getName() != null && new File(folder(), stored.getName()).exists()) {
            return stored;
        }
        return null;
    }

    private Bitmap fetchAndStore(Imagen imagen) {
        // The context must be initialised before getBean can resolve the service.
        ApplicationContextHolder.initilizeContext();
        PicturesProcessRest picturesProcessRest = ApplicationContextHolder.getContext().getBean(PicturesProcessRest.class);

        byte[] bytes = picturesProcessRest.getPicture(imagen.getIdBackend());
        if (bytes == null) {
            return null;
        }
        // Decoded at the requested size, so memory and disk hold the reduced bitmap, not the
        // original.
        Bitmap bitmap = decode(bytes, imagen.getWidth(), imagen.getHeight());
        if (bitmap == null) {
            Log.e(TAG, "No es una imagen: " + imagen.getIdBackend());
            return null;
        }
        // Put in memory before writing, so it is served even when the disk write fails.
        addBitmapToMemoryCache(resolveNameDiskNoExtentionDate(imagen), bitmap);
        storeOnDisk(imagen, bitmap);
        return bitmap;
    }

    /**
     * Decodes at the largest power-of-two reduction that still covers width x height.
     */
    private Bitmap decode(byte[] bytes, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels. Unreadable bytes
        // leave them at -1, the loop does not run, and the second decode gives null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

        int inSampleSize = 1;
        // E.g. a 1000x800 source for 100x100: 2 gives 500x400, 4 gives 250x200, 8 gives 125x100,
        // 16 would give 62 wide, so the size is 8.
        while (options.outWidth / (inSampleSize * 2) >= width && options.outHeight / (inSampleSize * 2) >= height) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /**
     * Writes the file, then replaces the IMAGEN row that names it. Skipped while someone else holds
     * the file.
     */
    private void storeOnDisk(Imagen imagen, Bitmap bitmap) {
        String lockName = resolveNameDiskNoExtentionDate(imagen);
        if (!lockFile(lockName)) {
            return;
        }
        try {
            // The date comes first because the file name built next includes it.
            imagen.setLastUpdate(new Date());
            imagen.setName(resolveNameDisk(imagen));

            try (OutputStream outputStream = new FileOutputStream(new File(folder(), imagen.getName()))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            }

            // The old row is deleted first, so one row per id, type and size remains.
            new ImagenDeleteDAO()
                    .addParam(imagen.getIdBackend())
                    .addParam(imagen.getType_imagen())
                    .addParam(imagen.getWidth())
                    .addParam(imagen.getHeight())
                    .execStament();
            new ImagenInsertCacheDAO()
                    .addParam(imagen.getIdBackend())
                    .addParam(imagen.getLastUpdate())
                    .addParam(imagen.getName())
                    .addParam(imagen.getType_imagen())
                    .addParam(imagen.getWidth())
                    .addParam(imagen.getHeight())
                    .execStament();
        } catch (IOException | InvalidCountParamException e) {
            Log.e(TAG, "No se pudo guardar " + imagen.getName(), e);
        } finally {
            // Released even when the write fails, so later writes are not blocked.
            unlockFile(lockName);
        }
    }

    private File folder() {
        File folder = new File(GlobalContext.getActualContext().getCacheDir(), FOLDER);
        // Creates the folder when missing; an existing one is left as it is.
        folder.mkdirs();
        return folder;
    }
}

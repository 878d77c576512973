/*
 * Collects the dangerous permissions that the manifest declares, asks for them at runtime on API
 * 23 and later, and prepares a full-screen splash image. getNeedWhile reports 1 until every
 * collected permission has been recorded as granted, so a caller can poll it.
 * onRequestPermissionsResult fills permissionGranted and asks again while any permission is still
 * missing. On a denial it shows a localized dialog on its own looper thread and then ends the
 * process. messageBox, closeMessageBox and quitLooper share that dialog and its handler through
 * static fields. drawSplashPict must be called twice: the first call sets up the view and canvas,
 * and the second draws the picture.
 */
package source.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jalrorel.sdk.android.HCApplication;
import com.ideaworks3d.marmalade.LoaderActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Andr6Activity extends HCApplication implements ActivityCompat.OnRequestPermissionsResultCallback
{
	/**
	 * Set to false by the first denial in onRequestPermissionsResult and not set back to true
	 * anywhere in this class.
	 */
	private static boolean noPermissionDenied = true;
    private static boolean[] permissionGranted = null;
    private static String[] manifestPermissions = null;
    /**
     * 1 while permissions are outstanding. It becomes 0 once all are granted, or at once on
     * devices older than API 23, where no runtime request is made.
     */
    private static int needWhile = 1;
    private final static int MSG_EXIT = 1;
    /**
     * messageBox sleeps in a loop until the dialog thread clears this flag after its looper ends.
     * It is volatile so that the waiting thread sees that write.
     */
    private static volatile boolean bMessageBoxWait = true;
    /**
     * Set by the dialog thread and nulled by it when its loop returns. closeMessageBox waits for
     * that null.
     */
    private static volatile AlertDialog adMessageBox = null;
    private static volatile Handler handlerMessageBox = null;
    private static volatile Object oSynch = new Object();
    /**
     * Step counter for drawSplashPict: -1 means set up, 1 means draw, and 2 means done.
     */
    public static int firstStart = -1;
    public int screenX;
	public int screenY;
	public Bitmap scaled;
    public Bitmap unscaled;
    public Display display;
    public Canvas canvas;
	public Paint paint;
	public ImageView imageView;
	/**
	 * Set in onCreate. The dialog builder uses it as its context.
	 */
	public static Andr6Activity instance;

    /**
     * Cancels the dialog, waits in 20 ms steps until it is hidden, and posts MSG_EXIT to stop the
     * dialog thread's looper. It then waits for that thread to null adMessageBox. A dialog must
     * already exist when this is called.
     */
    public static void closeMessageBox() {
        adMessageBox.cancel();
        while (adMessageBox.isShowing()) {
            SystemClock.sleep(20L);
        }
        quitLooper(handlerMessageBox);
        while (adMessageBox != null) {
            SystemClock.sleep(20L);
        }
    }


	/**
	 * Opens the asset, decodes it and closes the stream. If the open fails, the exception is only
	 * printed and decoding gets a null stream.
	 */
	public static Bitmap getBitmapFromAsset(Context context, String filePath){
		AssetManager assetManager = context.getAssets();
		 
	    InputStream istr = null;
		try {
			istr = assetManager.open(filePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bitmap bitmap = BitmapFactory.decodeStream(istr);
		if (istr != null) {
			try {
				istr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return bitmap;
	}


    /**
     * Runs the dialog on a new thread with its own Looper. The calling thread then sleeps in 20 ms
     * steps until bMessageBoxWait is cleared, so the call blocks until the dialog thread finishes.
     * Any previous dialog is closed first.
     */
    public static void messageBox() {
        if (adMessageBox != null) {
            closeMessageBox();
        }
        synchronized (oSynch) {
            new Thread() {
                public void run() {
                    // Gives this thread a message queue, so that the Handler below can bind to it
                    // and Looper.loop can block.
                    Looper.prepare();
                    if (Looper.myLooper() != null) {
                        // The handler is bound to this thread's looper. MSG_EXIT quits that
                        // looper, so Looper.loop returns and the cleanup after it runs.
                        handlerMessageBox = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                if (msg.what == MSG_EXIT) {
                                    getLooper().quit();
                                }
                            }
                        };

                        AlertDialog.Builder builder = null;
                        // On API 23 and later the Material light alert theme is used; on older
                        // versions the device-default light theme is used.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            builder = new AlertDialog.Builder(instance, android.R.style.Theme_Material_Light_Dialog_Alert);
                        } else {
                            builder = new AlertDialog.Builder(instance, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        }

                        // Returning true consumes every key, including Back. Together with
                        // setCancelable(false), this leaves OK as the only way to close the
                        // dialog.
                        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(android.content.DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                                return true;
                            }
                        });
                        // The text is picked by the default locale's language code. For example,
                        // the locale fr_CA gives "fr" and the French text; any unlisted language
                        // gets the English text.
                        java.util.Locale locale = java.util.Locale.getDefault();
                        String language = locale.getLanguage();
                        String title = "IceRage";
                        builder.setTitle(title);
                        if (language.equalsIgnoreCase("de")) {
                            builder.setMessage(android.text.Html
                                    .fromHtml("Bitte lass alle angeforderten Berechtigungen zu. Andernfalls funktioniert das Spiel nicht richtig."));
                        } else if (language.equalsIgnoreCase("fr")) {
                            builder.setMessage(android.text.Html
                                    .fromHtml("Veuillez autoriser toutes les permissions requises pour que le jeu fonctionne normalement."));
                        } else if (language.equalsIgnoreCase("es")) {
                            builder.setMessage(android.text.Html
                                    .fromHtml("Acepta todos los permisos solicitados, de lo contrario el juego no funcionará correctamente."));
                        } else if (language.equalsIgnoreCase("it")) {
                            builder.setMessage(android.text.Html
                                    .fromHtml("Consenti tutti i permessi richiesti, altrimenti il gioco non funzionerà correttamente."));
                        } else if (language.equalsIgnoreCase("ru")) {
                            builder.setMessage(android.text.Html
                                    .fromHtml("Пожалуйста, дайте все необходимые разрешения, в противном случае игра не будет работать должным образом."));
                        } else {
                            builder.setMessage(android.text.Html
                                    .fromHtml("Please allow all requested permissions otherwise the game will not work properly."));
                        }

                        // The application icon and label from the package manager replace the
                        // fixed title. If looking them up fails, the exception is printed and the
                        // dialog keeps the fixed title and shows no icon.
                        Drawable dIcon = null;
                        CharSequence csTitle = null;
                        try {
                            PackageManager pm = LoaderActivity.m_Activity.getPackageManager();
                            PackageInfo pi = pm.getPackageInfo(LoaderActivity.m_Activity.getApplicationContext().getPackageName(),
                                    0);
                            dIcon = pi.applicationInfo.loadIcon(pm);
                            csTitle = pi.applicationInfo.loadLabel(pm);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }

                        if (dIcon != null) {
                            builder.setIcon(dIcon);
                        }
                        if (csTitle != null) {
                            builder.setTitle(csTitle);
                        }

                        // OK cancels the dialog, waits until it is hidden, and then posts MSG_EXIT
                        // so that Looper.loop below returns.
                        builder.setPositiveButton("OK",
    							new DialogInterface.OnClickListener() {
    								public void onClick(DialogInterface dialog, int which) {
    									adMessageBox.cancel();
    						            while (adMessageBox.isShowing()) {
    						                SystemClock.sleep(20L);
    						            }
    						            quitLooper(handlerMessageBox);
    								}
    							});
                        adMessageBox = builder.create();

                        adMessageBox.setCancelable(false);
                        adMessageBox.show();
                        // Blocks this thread until quitLooper posts MSG_EXIT.
                        Looper.loop();

                        // Runs only after the looper has quit. Clearing these fields releases the
                        // wait in closeMessageBox and the sleep loop in messageBox.
                        adMessageBox = null;
                        handlerMessageBox = null;
                        bMessageBoxWait = false;
                    }
                }
            }.start();
        }
        while (bMessageBoxWait) {
            SystemClock.sleep(20L);
        }
    }

    /**
     * Wraps the handler in a Messenger and sends MSG_EXIT, so the quit happens on the handler's
     * own thread. A RemoteException is ignored. The handler must not be null.
     */
    private static void quitLooper(Handler handler) {
        Message msg = new Message();
        msg.what = MSG_EXIT;
        Messenger messenger = new Messenger(handler);
        try {
            messenger.send(msg);
        } catch (RemoteException e) {
        }
    }

    /**
     * permissionGranted[j] tracks whether manifestPermissions[j] was granted; the two arrays stay
     * index-aligned. Request code 99 must match the check in onRequestPermissionsResult.
     */
    private void requestMultiplePermissions() {
        // permissionGranted starts with every entry false. Before API 23, permissions are granted
        // at install time, so needWhile is cleared at once and no request is made.
        manifestPermissions = getPermissionsList();
        manifestPermissionsCount = manifestPermissions.length;
        permissionGranted = new boolean[manifestPermissionsCount];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, manifestPermissions, 99);
        } else {
            needWhile = 0;
        }
    }


 /**
  * Two-phase splash. With firstStart at -1 it keeps the screen on, loads the asset 7.jpg, measures
  * the screen, and shows a screen-sized ARGB bitmap in an ImageView placed on top of m_TopLevel.
  * With firstStart at 1 it draws the image into that bitmap. Later calls do nothing.
  */
 protected void drawSplashPict() {
	 
	if (firstStart == -1) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		imageView = new ImageView(this);
		unscaled = getBitmapFromAsset(getApplicationContext(), "7.jpg");
		
	    // On API 14 and later the real size is taken as reported. The older branches put the
	    // longer side in screenX and the shorter side in screenY.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	    	display = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	        Point size = new Point();
	        display.getRealSize(size);
	        screenX = size.x;
	        screenY = size.y;
	    } else {
			display = getWindowManager().getDefaultDisplay();
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
				screenX = Math.max(display.getWidth(), display.getHeight());
				screenY = Math.min(display.getWidth(), display.getHeight());
			} else {
				Point size = new Point();
				display.getSize(size);		
				screenX = Math.max(size.x, size.y);
				screenY = Math.min(size.x, size.y);
			}
	    }
		// The canvas created below draws into this bitmap, and the ImageView displays the bitmap,
		// so anything drawn later appears on screen.
		scaled = Bitmap.createBitmap(screenX, screenY, Bitmap.Config.ARGB_8888);
		imageView.setImageBitmap(scaled);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		m_TopLevel.addView(imageView);
		imageView.bringToFront();
		m_TopLevel.requestLayout();
		m_TopLevel.invalidate();
		if (canvas == null) {
			canvas = new Canvas(scaled);
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setAntiAlias(true);
		}
		firstStart = 1;
	} else if (firstStart == 1) {
		// Center-crop: the larger scale factor makes the image cover the whole screen. Example: a
		// 1920x1080 screen and a 1024x768 image give factors 1.875 and 1.406, so ratio is 1.875.
		// The source area is then 1024x576, with x=0 and y=192. The source rectangle
		// (0,96,1024,672) is stretched over the full screen.
		float ratio = Math.max(screenX / (float) unscaled.getWidth(), screenY / (float) unscaled.getHeight());
		
		int width = (int) (screenX / ratio);
		int height = (int) (screenY / ratio);
		
		int x = unscaled.getWidth() - width;
		int y = unscaled.getHeight() - height;
		
		canvas.drawBitmap(unscaled, new Rect(x / 2, y / 2, width + x / 2, height + y / 2),
				new Rect(0, 0, screenX, screenY), paint);
		
		firstStart = 2;
	}
}

/**
 * Returns 0 once every entry of permissionGranted is true. With an empty permission list,
 * needWhile is returned unchanged. requestMultiplePermissions must have run first so that both
 * arrays exist.
 */
public int getNeedWhile() {
	if (manifestPermissions.length > 0) {
		boolean bFlag = true;
		for (int j = 0; j < manifestPermissions.length; j++) {
			// Once any entry is false, the flag stays false for the rest of the loop.
			if (!(bFlag && permissionGranted[j]))
				bFlag = false;
		}
		if (bFlag)
			needWhile = 0;
	}

	return needWhile;
}


	private int manifestPermissionsCount = 0;
    /**
     * Keeps each permission that the manifest requests and that matches the fixed list, ignoring
     * case. The result keeps the manifest's order and uses the list's spelling. Any other
     * permission, such as INTERNET, is dropped, and a permission listed twice in the manifest
     * appears twice.
     */
    public final String[] getPermissionsList() {
        String [] runtimePermissions = {
                "android.permission.READ_CALENDAR",
                "android.permission.WRITE_CALENDAR",
                "android.permission.CAMERA",
                "android.permission.READ_CONTACTS",
                "android.permission.WRITE_CONTACTS",
                "android.permission.GET_ACCOUNTS",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.RECORD_AUDIO",
                "android.permission.READ_PHONE_STATE",
                "android.permission.CALL_PHONE",
                "android.permission.READ_CALL_LOG",
                "android.permission.WRITE_CALL_LOG",
                "com.android.voicemail.permission.ADD_VOICEMAIL",
                "android.permission.USE_SIP",
                "android.permission.PROCESS_OUTGOING_CALLS",
                "android.permission.BODY_SENSORS",
                "android.permission.SEND_SMS",
                "android.permission.RECEIVE_SMS",
                "android.permission.READ_SMS",
                "android.permission.RECEIVE_WAP_PUSH",
                "android.permission.RECEIVE_MMS",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };

        List<String> buf = new ArrayList<String>();
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        for (String requestedPermission : packageInfo.requestedPermissions) {
            for (int j = 0; j < runtimePermissions.length; j++) {
                if (requestedPermission.equalsIgnoreCase(runtimePermissions[j])) {
                    buf.add(runtimePermissions[j]);
                    break;
                }
            }
        }
        return buf.toArray(new String[buf.size()]);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // instance is set before the request because the denial dialog uses it as its context.
        // firstStart is static, so resetting it lets the splash setup run again when the activity
        // is recreated. Only the first, setup phase runs here.
        instance = this;
		requestMultiplePermissions();
		firstStart = -1;
		drawSplashPict();
	}


	@Override
	protected void onDestroy() {
		// Clears the static permission state, removes the task on API 21 and later, and ends the
		// process.
		manifestPermissions = null;
		permissionGranted = null;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			finishAndRemoveTask();
			System.exit(0);
			finish();
		}else {
			System.exit(0);
			finish();
		}
		
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 99 is the request code used by requestMultiplePermissions and by the repeat request
        // below.
        if (requestCode == 99) {
            // A single denial stops the scan. noPermissionDenied is then false, and the remaining
            // results are not recorded.
            for (int i = 0; i < grantResults.length; i++) {
                // A granted result is matched by name to its index in manifestPermissions, so that
                // permissionGranted stays aligned with that array.
                if (grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    for (int j = 0; j < manifestPermissions.length; j++) {
                        if (manifestPermissions[j].equalsIgnoreCase(permissions[i])) {
                            permissionGranted[j] = true;
                            Log.v("!!! Ya", "!!! " + manifestPermissions[j]);
                            break;
                        }
                    }
                } else {
                    noPermissionDenied = false;
                    break;
                }
            }
            // After a denial, the blocking dialog is shown. Once it returns or throws, there is a
            // 10 ms pause, then the task is removed and the process ends.
            if (!noPermissionDenied) {
                try {
                    messageBox();
                } catch (Exception e) {
                    // ignored: the application is closed below in any case
                } finally {
                    SystemClock.sleep(10L);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        finishAndRemoveTask();
                        System.exit(0);
                        finish();
                    } else {
                        System.exit(0);
                        finish();
                    }
                }
            }
            // The same all-granted check as in getNeedWhile. If any permission is missing, the
            // full list is requested again, including the ones already granted, and this callback
            // runs again with the new results.
            boolean bFlag = true;
            for (int j = 0; j < manifestPermissions.length; j++) {
                if (!(bFlag && permissionGranted[j])) {
                    bFlag = false;
                }
            }
            if (bFlag) {
                needWhile = 0;
            } else {
                ActivityCompat.requestPermissions(this, manifestPermissions, 99);
            }
        }
    }
}

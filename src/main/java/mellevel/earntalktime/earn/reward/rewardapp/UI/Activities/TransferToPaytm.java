/*
 * Shows a payout summary from intent extras and, on tap, sends the payout request along with the
 * latest motion-sensor readings. onCreate reads the extras, adds a country prefix to the phone
 * number, looks up six sensors and wires the buttons. onResume registers this activity for all six
 * and onPause unregisters it, while onSensorChanged keeps one fresh reading per type in its own
 * list. The pay button fetches a refreshed Firebase ID token and only then constructs
 * paytmPayment_post, handing it the six lists.
 */
package mellevel.earntalktime.earn.reward.rewardapp.UI.Activities;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;

import mellevel.earntalktime.earn.reward.rewardapp.R;
import mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall.paytmPayment_post;

import sensors.SensorReading;

import java.util.ArrayList;

public class TransferToPaytm extends AppCompatActivity implements SensorEventListener {
    FloatingActionButton backButton;
    LinearLayout payButton;
    LinearLayout progressLayout;
    TextView phoneText;
    TextView amountText;
    TextView redeemTimesText;
    TextView minAmountText;
    /**
     * Filled from intent extras in onCreate; phoneNumber gains a +91 prefix when it lacks one.
     */
    String phoneNumber = null;
    String referralCode = null;
    String amount = null;
    /**
     * minAmount and redeemTimes are only displayed, never sent.
     */
    String minAmount;
    String redeemTimes;

    /**
     * Each list holds at most one SensorReading, the newest for its type. A list stays empty until
     * its sensor delivers an event, as on a device without that sensor.
     */
    private ArrayList accelerometerReadings;
    private ArrayList gravityReadings;
    private ArrayList gyroscopeReadings;
    private ArrayList linearAccelerationReadings;
    private ArrayList orientationReadings;
    private ArrayList rotationVectorReadings;
    /**
     * Looked up once in onCreate; getDefaultSensor returns null for a type the device lacks.
     */
    private SensorManager sensorManager;
    private Sensor accelerometerSensor;
    private Sensor gravitySensor;
    private Sensor gyroscopeSensor;
    private Sensor linearAccelerationSensor;
    private Sensor orientationSensor;
    private Sensor rotationVectorSensor;



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        Drawable bg = getResources().getDrawable(R.drawable.gradient_bg);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
        window.setBackgroundDrawable(bg);

        setContentView(R.layout.transfer_to_paytm);

        // Extras are read by these exact keys, including phonenumber, referalcode and redeemtimes;
        // phoneNumber has to be present, because contains() is called on it below.
        phoneNumber = getIntent().getStringExtra("phonenumber");
        referralCode = getIntent().getStringExtra("referalcode");
        amount = getIntent().getStringExtra("amount");
        minAmount = getIntent().getStringExtra("min_amount");
        redeemTimes = getIntent().getStringExtra("redeemtimes");

        backButton = findViewById(R.id.backbutton);
        payButton = findViewById(R.id.pay);
        progressLayout = findViewById(R.id.progress);

        phoneText = findViewById(R.id.phonenumber);
        amountText = findViewById(R.id.amount);
        redeemTimesText = findViewById(R.id.redeemtimes);
        minAmountText = findViewById(R.id.minamount);

        Log.i("TransferToPaytm","redeemtimes "+redeemTimes);

        // Adds the country code only when +91 appears nowhere in the string: 12345 becomes
        // +9112345, while +9112345 stays as it is.
        if(!phoneNumber.contains("+91")) {
            phoneNumber = "+91"+phoneNumber;
        }
        phoneText.setText(phoneNumber);
        // Both amounts are shown with an INR suffix; amount is also what the request sends.
        amountText.setText(amount+" INR");
        redeemTimesText.setText(redeemTimes);
        minAmountText.setText(minAmount+" INR");

        // Sensors are only looked up here; events start flowing once onResume registers them.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        
        accelerometerReadings = new ArrayList();
        gravityReadings = new ArrayList();
        gyroscopeReadings = new ArrayList();
        linearAccelerationReadings = new ArrayList();
        orientationReadings = new ArrayList();
        rotationVectorReadings = new ArrayList();

        // Type_Accelerometer
        accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // Type_Gravity
        gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);

        // Type_Gyroscope
        gyroscopeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

        // Type_Linear_Acceleration
        linearAccelerationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);

        // Type_Orientation
        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        // Type_Rotation_Vector
        rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);



        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransferToPaytm.this.onBackPressed();
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button is hidden and progress shown before the token request. No signed-in
                // user, or a failed token task, means no payment request is made; the button comes
                // back with the payout's failure toast.
                payButton.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                final Dialog dialog = new Dialog(TransferToPaytm.this);
                dialog.setContentView(R.layout.success_layout);
                dialog.setCancelable(false);
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                if (user != null) {

                    // getIdToken(true) forces a refresh from Firebase instead of returning a
                    // cached token.
                    user.getIdToken(true)
                            .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                                @Override
                                public void onComplete(Task<GetTokenResult> task) {
                                    if (task.isSuccessful()) {
                                        String idToken = task.getResult().getToken();
                                        // The request starts by constructing paytmPayment_post
                                        // with the number, token, amount, this activity, the
                                        // referral code and the six sensor lists, in that order.
                                        // On this path the button stays hidden and the progress
                                        // layout visible.
                                        new paytmPayment_post(phoneNumber,idToken,amount+"", TransferToPaytm.this,referralCode,
                                                accelerometerReadings,gravityReadings,gyroscopeReadings,linearAccelerationReadings,orientationReadings,rotationVectorReadings);
                                    } else {
                                        // A failed token task restores the button and hides
                                        // progress, so the user can tap again.
                                        payButton.setVisibility(View.VISIBLE);
                                        progressLayout.setVisibility(View.GONE);
                                        Toast.makeText(TransferToPaytm.this, "Transaction failed, please try again later.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                } else {
                    payButton.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                    Toast.makeText(TransferToPaytm.this, "Transaction failed, please try again later.", Toast.LENGTH_SHORT).show();
                }


            }
        });

    }

    @Override
    protected void onPause() {
        // Unregistering this listener stops every sensor while the screen is not in front; the
        // lists keep their last readings until new events arrive after onResume.
        sensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    protected void onResume() {

        // All six use SENSOR_DELAY_NORMAL, and each registration is undone by the single
        // unregisterListener call in onPause.
        sensorManager.registerListener(this,
                accelerometerSensor,
                sensorManager.SENSOR_DELAY_NORMAL);

        sensorManager.registerListener(this,
                gravitySensor,
                sensorManager.SENSOR_DELAY_NORMAL);

        sensorManager.registerListener(this,
                gyroscopeSensor,
                sensorManager.SENSOR_DELAY_NORMAL);

        sensorManager.registerListener(this,
                linearAccelerationSensor,
                sensorManager.SENSOR_DELAY_NORMAL);

        sensorManager.registerListener(this,
                orientationSensor,
                sensorManager.SENSOR_DELAY_NORMAL);

        sensorManager.registerListener(this,
                rotationVectorSensor,
                sensorManager.SENSOR_DELAY_NORMAL);

        super.onResume();
    }


    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

        if(sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // TYPE_ACCELEROMETER
            accelerometerReadings.clear();
            SensorReading accelerometerReading = new SensorReading();
            accelerometerReading.setType("type_accelerometer");
            accelerometerReading.setX(sensorEvent.values[0]);
            accelerometerReading.setY(sensorEvent.values[1]);
            accelerometerReading.setZ(sensorEvent.values[2]);
            accelerometerReadings.add(accelerometerReading);
        }

        if(sensorEvent.sensor.getType() == Sensor.TYPE_GRAVITY) {
            // TYPE_Gravity
            gravityReadings.clear();
            SensorReading gravityReading = new SensorReading();
            gravityReading.setType("type_gravity");
            gravityReading.setX(sensorEvent.values[0]);
            gravityReading.setY(sensorEvent.values[1]);
            gravityReading.setZ(sensorEvent.values[2]);
            gravityReadings.add(gravityReading);
        }

        if(sensorEvent.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            // TYPE_Gyroscope
            gyroscopeReadings.clear();
            SensorReading gyroscopeReading = new SensorReading();
            gyroscopeReading.setType("type_gyroscope");
            gyroscopeReading.setX(sensorEvent.values[0]);
            gyroscopeReading.setY(sensorEvent.values[1]);
            gyroscopeReading.setZ(sensorEvent.values[2]);
            gyroscopeReadings.add(gyroscopeReading);
        }

        if(sensorEvent.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
            // TYPE_Linear_Acceleration
            linearAccelerationReadings.clear();
            SensorReading linearAccelerationReading = new SensorReading();
            linearAccelerationReading.setType("type_linearAcceleration");
            linearAccelerationReading.setX(sensorEvent.values[0]);
            linearAccelerationReading.setY(sensorEvent.values[1]);
            linearAccelerationReading.setZ(sensorEvent.values[2]);
            linearAccelerationReadings.add(linearAccelerationReading);
        }

        // For orientation, values[0] to values[2] are azimuth, pitch and roll, stored in x, y and
        // z.
        if(sensorEvent.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // TYPE_Orientation
            orientationReadings.clear();
            SensorReading orientationReading = new SensorReading();
            orientationReading.setType("type_orientation");
            orientationReading.setX(sensorEvent.values[0]);
            orientationReading.setY(sensorEvent.values[1]);
            orientationReading.setZ(sensorEvent.values[2]);
            orientationReadings.add(orientationReading);
        }

        if(sensorEvent.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            // TYPE_Rotation_Vector
            rotationVectorReadings.clear();
            SensorReading rotationVectorReading = new SensorReading();
            rotationVectorReading.setType("type_rotationVector");
            // Only the first three rotation-vector components are kept; any further values the
            // event carries are not stored.
            rotationVectorReading.setX(sensorEvent.values[0]);
            rotationVectorReading.setY(sensorEvent.values[1]);
            rotationVectorReading.setZ(sensorEvent.values[2]);
            rotationVectorReadings.add(rotationVectorReading);
        }


    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


}

/*
 * Robolectric tests for SensorDetectorActivity. start() registers shadow sensors with the
 * application's SensorManager and then builds the activity through its full lifecycle. test()
 * clicks a sensor's test button to open the data screen, and send() pushes events through the
 * shadow manager. texts() and bar() read the resulting row strings and bar bounds by reflection
 * from sensorData. The helpers must be called in order: start, then test, then send, texts and
 * bar.
 */
package css.Sensor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SensorDetectorActivityTest {

	ActivityController<SensorDetectorActivity> controller;
	SensorDetectorActivity activity;

	//***启动有这些传感器的设备上的应用***
	void start(Sensor... sensors)
	{
		// Sensors are added before setup() so that they already exist when the activity's
		// lifecycle runs.
		SensorManager manager=(SensorManager)RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		for(Sensor s:sensors)
			shadowOf(manager).addSensor(s);
		controller=Robolectric.buildActivity(SensorDetectorActivity.class).setup();
		activity=controller.get();
	}

	static Sensor sensor(int type,String name)
	{
		Sensor s=ShadowSensor.newInstance(type);
		shadowOf(s).setName(name);
		return s;
	}

	//***按下第i个传感器的测试按钮***
	void test(int i)
	{
		LinearLayout container=(LinearLayout)activity.listView.findViewById(R.id.scroll_container);
		// The container alternates a description TextView and its Button, so sensor i's button is
		// child 2*i+1; for example, i=1 gives child 3.
		container.getChildAt(2*i+1).performClick();
	}

	void send(float... values)
	{
		// The event is always tagged with the first entry of allSensors, whichever sensor's screen
		// is open, and is delivered to the registered listeners.
		shadowOf(activity.sensorManage).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(activity.allSensors.get(0)).setValues(values).build());
	}

	String[] texts()
	{
		// Reads the private valueText field, which holds one displayed string per value row.
		return ReflectionHelpers.getField(activity.sensorData, "valueText");
	}

	Rect bar(int i)
	{
		// valueRect holds one drawable per row, and its bounds give that bar's geometry.
		ShapeDrawable[] rects=ReflectionHelpers.getField(activity.sensorData, "valueRect");
		return rects[i].getBounds();
	}

	@Test
	public void listsEverySensorWithItsDescriptionAndTestButton()
	{
		Sensor acc=sensor(Sensor.TYPE_ACCELEROMETER, "BMI160");
		shadowOf(acc).setMaximumRange(19.6f);
		start(acc, sensor(99, "X"));

		assertEquals("设备总计2个传感器：", ((TextView)activity.findViewById(R.id.text_title)).getText().toString());
		LinearLayout container=(LinearLayout)activity.findViewById(R.id.scroll_container);
		// Two sensors, each adding a description and a button, give four children.
		assertEquals(4, container.getChildCount());
		String all="";
		for(int i=0;i<4;i+=2)
		{
			all+=((TextView)container.getChildAt(i)).getText();
			assertEquals("测试", ((Button)container.getChildAt(i+1)).getText().toString());
		}
		// Only the maximum range was set, so vendor, power, version and resolution show the shadow
		// sensor's defaults.
		assertTrue(all, all.contains("\n设备类型：    加速度传感器(1)\n设备名称：    BMI160\n设备供应商：null\n"
				+"设备功耗：    0.0\n设备版本：    0\n设备分辨率：0.0\n设备最大值：19.6"));
		assertTrue(all, all.contains("设备类型：    未知类型传感器(99)\n设备名称：    X\n"));
	}

	@Test
	public void testButtonOpensDataScreenAndListensToThatSensor()
	{
		Sensor s=sensor(Sensor.TYPE_GYROSCOPE, "Gyro");
		start(s);
		test(0);

		assertNotNull(activity.findViewById(R.id.button_return));
		assertEquals("Gyro", ((TextView)activity.findViewById(R.id.text_title)).getText().toString());
		assertTrue(shadowOf(activity.sensorManage).hasListener(activity.sensorData.sensorListener, s));
		// Before any event arrives, all three rows show the placeholder text.
		assertArrayEquals(new String[]{"没有数据","没有数据","没有数据"}, texts());
	}

	@Test
	public void dataScreenListensOnlyWhileShownAndSurvivesRotation()
	{
		Sensor s=sensor(Sensor.TYPE_GYROSCOPE, "Gyro");
		start(s);
		test(0);
		send(1f, 2f, 3f);
		// Pausing and stopping must unregister the listener, and restarting must register it again
		// with the last values still shown.
		controller.pause().stop();
		assertTrue(shadowOf(activity.sensorManage).getListeners().isEmpty());

		controller.restart().resume();
		assertTrue(shadowOf(activity.sensorManage).hasListener(activity.sensorData.sensorListener, s));
		assertArrayEquals(new String[]{"1.0","2.0","3.0"}, texts());

		Configuration land=new Configuration(activity.getResources().getConfiguration());
		land.orientation=Configuration.ORIENTATION_LANDSCAPE;
		// After the rotation, the data screen must still be listening to the same sensor.
		controller.configurationChange(land);
		assertTrue(shadowOf(activity.sensorManage).hasListener(activity.sensorData.sensorListener, s));

		activity.findViewById(R.id.button_return).performClick();
		// Once back on the list, a full pause-to-resume cycle must not register any listener.
		controller.pause().stop().restart().resume();
		assertTrue(shadowOf(activity.sensorManage).getListeners().isEmpty());
	}

	@Test
	public void eventShowsValuesAndBarsScaledToLargestMagnitude()
	{
		start(sensor(Sensor.TYPE_ACCELEROMETER, "A"));
		test(0);
		send(1f, -4.9f, 9.8f);

		int w=activity.maxWidth;
		assertArrayEquals(new String[]{"1.0","-4.9","9.8"}, texts());
		// The zero line sits at x=w and the bar length is value/9.8*w, since 9.8 is the largest
		// magnitude. So 1 reaches w+w/9.8, -4.9 extends left to w/2, and 9.8 reaches 2w. Rows are
		// 60 high and start 100 apart.
		assertEquals(new Rect(w, 0, w+(int)(w/9.8f), 60), bar(0));
		assertEquals(new Rect(w/2, 100, w, 160), bar(1));
		assertEquals(new Rect(w, 200, 2*w, 260), bar(2));
	}

	@Test
	public void returnStopsListeningAndNextSensorStartsFresh()
	{
		start(sensor(Sensor.TYPE_ACCELEROMETER, "A"), sensor(Sensor.TYPE_MAGNETIC_FIELD, "M"));
		test(0);
		send(10f, 0f, 0f);
		activity.findViewById(R.id.button_return).performClick();

		assertNotNull(activity.findViewById(R.id.scroll_container));
		assertTrue(shadowOf(activity.sensorManage).getListeners().isEmpty());

		test(1);
		assertEquals("M", ((TextView)activity.findViewById(R.id.text_title)).getText().toString());
		assertArrayEquals(new String[]{"没有数据","没有数据","没有数据"}, texts());
		// A freshly opened screen has empty bounds until its first event.
		assertEquals(new Rect(), bar(0));
		send(2f, 0f, 0f);
		// With 2 as the only nonzero value it is the largest magnitude, so the bar spans the full
		// width w to 2w.
		assertEquals(2*activity.maxWidth, bar(0).right);
	}

	@Test
	public void lightSensorEventWithOneValueFillsOnlyFirstRow()
	{
		start(sensor(Sensor.TYPE_LIGHT, "Light"));
		test(0);
		send(120f);

		int w=activity.maxWidth;
		// A one-value event updates only row 0, and the other rows keep the placeholder text and
		// empty bars.
		assertArrayEquals(new String[]{"120.0","没有数据","没有数据"}, texts());
		assertEquals(new Rect(w, 0, 2*w, 60), bar(0));
		assertEquals(new Rect(), bar(1));
		assertEquals(new Rect(), bar(2));
	}
}

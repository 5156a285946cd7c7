/*
 * Lists every sensor on the device on a scrolling page with a test button for each one, and
 * switches to a detail page that draws live readings for the chosen sensor. onCreate fetches the
 * sensor list, inflates both layouts and builds the list page. Each button's id is its sensor's
 * index in allSensors, which testClick uses to find the sensor again. The detail page's SensorData
 * view is created on first use and then reused: SetSensor registers or drops its listener, and
 * onPause/onResume mirror that registration. Bars start at maxWidth, half the screen width, and
 * are scaled by the largest absolute reading seen since the last reset.
 */
package css.Sensor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class SensorDetectorActivity extends Activity {
	
	SensorManager sensorManage;
	List<Sensor> allSensors;
	
	//***切换工具***
	View listView,dataView;
	//返回到主界面
    View.OnClickListener returnClick=new View.OnClickListener() {
		@Override
		public void onClick(View btn) {
			// Passing null unregisters the listener and clears sensor, so onResume will not
			// register it again while the list page is showing.
			sensorData.SetSensor(null);//注销监听器
			setContentView(listView);//显示主界面
		}
	};
	//进入数据界面时，开始监听
	View.OnClickListener testClick=new View.OnClickListener() {
		@Override
		public void onClick(View btn) {
			// AddSensorUnit set this id to the sensor's list index, so it maps straight back into
			// allSensors.
			int i=btn.getId();
			Sensor s=allSensors.get(i);
			initDataView(s);//初始化显示数据的界面
			setContentView(dataView);//显示数据界面
		}
	};
	
	//***控件***
	SensorData sensorData;
	
	//***定义变量***
    int maxWidth;//最大的长度  
	
	@Override
	public void onDestroy()
	{
		// Ends the whole process and the VM whenever the activity is destroyed.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
	
	//离开时注销监听器，回来时再注册
	@Override
	protected void onPause()
	{
		super.onPause();
		// sensorData stays null until a sensor has been opened once, so there is nothing to
		// unregister before that.
		if(sensorData!=null)sensorManage.unregisterListener(sensorData.sensorListener);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Registers again only if a sensor was still under test when the activity paused, that is,
		// if the detail page was showing.
		if(sensorData!=null&&sensorData.sensor!=null)sensorManage.registerListener(sensorData.sensorListener, sensorData.sensor, SensorManager.SENSOR_DELAY_UI);
	}
	
    
	/**
	 * On the first call this wires the return button and adds the single SensorData view to the
	 * container. Later calls only retitle the page and switch the sensor.
	 */
	void initDataView(Sensor s)
	{
		//***标题***
		TextView title=(TextView)dataView.findViewById(R.id.text_title);
		title.setText(s.getName());
		//***初始化控件和布局***
		if(sensorData==null)
		{
			//***初始化控件***
			//按钮
			Button btn=(Button)dataView.findViewById(R.id.button_return);
			btn.setOnClickListener(returnClick);
			//初始化SensorData
			LinearLayout container=(LinearLayout)dataView.findViewById(R.id.linear_container);
			sensorData=new SensorData(this);
			container.addView(sensorData);			
		}
		// SetSensor resets the bars and the running maximum before registering, so readings from
		// an earlier sensor do not scale the new one.
		sensorData.SetSensor(s);
	}
	
	/**
	 * Adds a description and a button for each sensor. With an empty list, only the title with a
	 * count of 0 appears.
	 */
	void initListView()
	{		
		//***获取容器和标题***
		LinearLayout container=(LinearLayout)listView.findViewById(R.id.scroll_container);
		TextView title=(TextView)listView.findViewById(R.id.text_title);
		//***从传感器信息显示***
		String str="设备总计"+allSensors.size()+"个传感器：";
		title.setText(str);
		//显示所有传感器
		for(int i=0;i<allSensors.size();i++)
		{
			Sensor s=allSensors.get(i);
			str="\n";
			str+=GetSensorDescription(s);
			AddSensorUnit(str,container,i);
		}
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //***传感器初始化***
        sensorManage=(SensorManager)getSystemService(Context.SENSOR_SERVICE);
        allSensors=sensorManage.getSensorList(Sensor.TYPE_ALL);       

        //***获取切换工具***
        LayoutInflater inflater=LayoutInflater.from(this);
        listView=inflater.inflate(R.layout.main, null);
        // Must run after allSensors is fetched and listView is inflated, because it reads both.
        initListView();
        dataView=inflater.inflate(R.layout.detail,null);
        setContentView(listView);
        
        //***获取屏幕分辨率***
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For example, 1080 px gives 540. A full-scale bar then reaches x 1080 for a positive
        // value or x 0 for a negative one. This is set before any sensor event can use it.
        maxWidth=dm.widthPixels/2;
    }
    
    //****在主界面上添加一个传感器单元***
    void AddSensorUnit(String str,LinearLayout cont,int i)
    {
    	//***添加文字***
    	TextView tv = new TextView(this);
     	//布局属性
    	ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
	                        ViewGroup.LayoutParams.FILL_PARENT,
	                        ViewGroup.LayoutParams.WRAP_CONTENT);
    	tv.setLayoutParams(params);
    	//内容
    	tv.setText(str); 
    	//颜色
    	tv.setTextColor(android.graphics.Color.YELLOW);    	      	
    	//添加到容器
    	cont.addView(tv);

    	//***添加按钮***
    	Button btn=new Button(this);
    	//布局参数
    	params.width=200;
    	btn.setLayoutParams(params);
    	  //添加响应函数
    	btn.setOnClickListener(testClick);    	
    	  //名称
    	btn.setText("测试");
    	  //标识设备索引
    	btn.setId(i);
    	  //添加到容器
    	cont.addView(btn);
    }
    
    //***获取传感器描述***
    String GetSensorDescription(Sensor s)
    {
    	String descript="";
    	
    	// Shows the readable name followed by the raw type number. For example, an accelerometer
    	// shows its name followed by "(1)".
    	descript+="设备类型：    "+GetSensorName(s.getType())+"("+s.getType()+")\n";
    	descript+="设备名称：    "+s.getName()+"\n";
    	descript+="设备供应商："+s.getVendor()+"\n";
    	descript+="设备功耗：    "+s.getPower()+"\n";
    	descript+="设备版本：    "+s.getVersion()+"\n";
    	descript+="设备分辨率："+s.getResolution()+"\n";
    	descript+="设备最大值："+s.getMaximumRange();
    	
    	return descript;
    }
    
    //***获取传感器的名字***
    String GetSensorName(int type)
    {
        String sensorName;
        // Any type not listed here gets the default unknown-type label.
        switch (type) {
	    case Sensor.TYPE_ACCELEROMETER:
	        sensorName = "加速度传感器";
	        break;
	    case Sensor.TYPE_GYROSCOPE:
	        sensorName = "陀螺仪";
	        break;
	    case Sensor.TYPE_LIGHT:
	        sensorName = "环境光线传感器";
	        break;
	    case Sensor.TYPE_MAGNETIC_FIELD:
	        sensorName = "磁力传感器";
	        break;
	    case Sensor.TYPE_ORIENTATION:
	        sensorName = "方向传感器";
	        break;
	    case Sensor.TYPE_PRESSURE:
	        sensorName = "压力传感器";
	        break;
	    case Sensor.TYPE_PROXIMITY:
	        sensorName = "距离传感器";
	        break;
	    case Sensor.TYPE_TEMPERATURE:
            sensorName = "温度传感器";
            break;
        case Sensor.TYPE_GRAVITY:
            sensorName = "重力感应传感器";
            break;
        case Sensor.TYPE_LINEAR_ACCELERATION:
            sensorName = "线性加速度传感器";
            break;
        case Sensor.TYPE_ROTATION_VECTOR:
            sensorName = "旋转矢量传感器";
            break;
        default:
            sensorName = "未知类型传感器";
        }
        return sensorName;
    }
    
    //***显示传感器的数值和单位的类***
    class SensorData extends View{
    	//***传感器监听器
    	SensorEventListener sensorListener=new SensorEventListener()
    	{				
			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
	
			@Override
			public void onSensorChanged(SensorEvent se) {				
				//获取数据的字符串形式
				// Light, proximity and pressure events carry a single value: read only those there are.
				int n=Math.min(3,se.values.length);
				// maxValue only grows until reset. As larger readings arrive, earlier-sized values
				// draw shorter bars.
				for(int i=0;i<n;i++)
				{
					float value=se.values[i];
					valueText[i]=""+value;
					
				    if(value<0)value=-value;						
					if(maxValue<value)maxValue=value;							
				}
				
				//更新数据条
				for(int i=0;i<n;i++)
				{
					// With maxValue 10 and maxWidth 540, a value of -5 gives v = -270, so the bar
					// spans x 270 to 540. If every reading so far is 0, this is 0/0, which gives
					// NaN. NaN fails v>=0, so the else branch sets a zero-width bar at 540.
					float v=se.values[i]*maxWidth/maxValue;						
					if(v>=0)
						valueRect[i].setBounds(maxWidth, i*100, maxWidth+(int)v, i*100+60);						
					else
						valueRect[i].setBounds(maxWidth+(int)v, i*100, maxWidth, i*100+60);						
				}
				// The three rows sit at y = i*100 with height 60 and bars reach at most x
				// 2*maxWidth, so they lie inside this rectangle.
				Rect r=new Rect(0,0,2*maxWidth,600);
				// Asks the parent to redraw only the bar area rather than the whole screen.
				getParent().invalidateChild(SensorData.this, r);
			}
    	};
    	//***显示内容
    	private ShapeDrawable[] valueRect=new ShapeDrawable[3];
    	/**
    	 * onDraw draws these strings. A row the current sensor never fills keeps the no-data text
    	 * set by reset.
    	 */
    	private String[] valueText=new String[3];
    	Paint textPaint;
    	
    	//***重置参数***
    	void reset()
		{
    		// Clearing the maximum restarts the scaling. The bars are emptied until the first
    		// event arrives.
    		maxValue=0;    		
    		for(int i=0;i<3;i++)
    		{
    			valueText[i]="没有数据";
    			valueRect[i].setBounds(0, 0, 0, 0);
    		}
		}
    		
    	//***构造函数***
    	public SensorData(Context context)
    	{
    		super(context);
    		for(int i=0;i<3;i++)
    			valueRect[i]=new ShapeDrawable(new RectShape());
    		
    		textPaint=new Paint();
    		textPaint.setAntiAlias(true);
    		textPaint.setColor(Color.rgb(255, 255, 255));
    		textPaint.setStyle(Paint.Style.FILL);
			textPaint.setTextSize(30);
			
    		// Rows 0, 1 and 2 show values[0], values[1] and values[2] in red, green and blue.
    		valueRect[0].getPaint().setColor(Color.RED);
	        valueRect[1].getPaint().setColor(Color.GREEN);
	        valueRect[2].getPaint().setColor(Color.BLUE);
    	}
    	
    	//***设置传感器
    	float maxValue;
    	Sensor sensor;//正在测试的传感器，返回后为null
    	/**
    	 * A null argument stops listening. A non-null argument first resets the display, then
    	 * starts listening at the UI delay rate.
    	 */
    	void SetSensor(Sensor s)
    	{
    		sensor=s;
    		if(s==null){
    			sensorManage.unregisterListener(sensorListener);
    		}
    		else{
    			reset();
    			sensorManage.registerListener(sensorListener, s, SensorManager.SENSOR_DELAY_UI);
    		}
    	}
    	
    	@Override
    	protected void onDraw(Canvas canvas) {
    		super.onDraw(canvas);
    		//位置
    		for(int i=0;i<3;i++)
    		{
    			valueRect[i].draw(canvas);
    			// The baseline at i*100+39 puts the 30 px text inside its 60 px row, 10 px from
    			// the left edge.
    			canvas.drawText(valueText[i], 10, i*100+39, textPaint);
    		}
    	}
     };
}

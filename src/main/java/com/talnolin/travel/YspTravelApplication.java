package com.talnolin.travel;

import com.talnolin.android.ApplicationContext;

public class YspTravelApplication extends ApplicationContext {

}

package com.quamedex.module.trafficlight.core

package cn.mellator.integral;

// Parameter type that tells apart the extra ActivityComponentImpl constructor.
public abstract class ActivityComponentImplMarker {}

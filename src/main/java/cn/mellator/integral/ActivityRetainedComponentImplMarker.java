package cn.mellator.integral;

// Parameter type that tells apart the extra ActivityRetainedComponentImpl constructor.
public abstract class ActivityRetainedComponentImplMarker {}

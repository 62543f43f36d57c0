package cn.mellator.integral;

// Parameter type that tells apart the extra AppComponentImpl constructor.
public abstract class AppComponentImplMarker {}

package cn.mellator.integral;

// Parameter type that tells apart the extra ActivityRetainedComponentBuilder constructor.
public abstract class ActivityRetainedComponentBuilderMarker {}

package cn.mellator.integral;

// Parameter type that tells apart the extra ActivityComponentBuilder constructor.
public abstract class ActivityComponentBuilderMarker {}

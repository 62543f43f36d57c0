package cn.mellator.integral;

// Parameter type that tells apart the extra ServiceComponentImpl constructor.
public abstract class ServiceComponentImplMarker {}

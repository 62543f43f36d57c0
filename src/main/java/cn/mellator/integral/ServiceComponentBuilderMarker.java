package cn.mellator.integral;

// Parameter type that tells apart the extra ServiceComponentBuilder constructor.
public abstract class ServiceComponentBuilderMarker {}
